/*
 * Looks up the TelephonyManager once at construction and returns the device identifier it reports.
 */
package app.network;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 获取手机信息
 * 
 */
public class PhoneInfo {
	private TelephonyManager telephonyManager;
	
	public PhoneInfo(Context context) {
	    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getDeviceId() {
		return telephonyManager.getDeviceId();
	}

}
