/*
 * Answers whether Wi-Fi, mobile data or any network is connected. Each call looks up the system
 * ConnectivityManager from the given context, and a missing NetworkInfo counts as not connected.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态
 */
public class NetworkUtil {

	/** wifi是否连接 */
	public static boolean isWifiConnected(Context context) {
		return isTypeConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	/** 移动数据是否连接 */
	public static boolean isMobileConnected(Context context) {
		return isTypeConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	/** 是否有网络连接 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = manager(context).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * getNetworkInfo returns null when the device has no network of that type, which is treated as
	 * disconnected.
	 */
	private static boolean isTypeConnected(Context context, int type) {
		NetworkInfo info = manager(context).getNetworkInfo(type);
		return info != null && info.isConnected();
	}

	private static ConnectivityManager manager(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
