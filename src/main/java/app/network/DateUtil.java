/*
 * Formats an epoch-millisecond timestamp as a yyyy-MM-dd string in the device's default time zone,
 * using a new formatter on every call.
 */
package app.network;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	@SuppressLint("SimpleDateFormat")
	public static String formatDate(long t){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(t);
		return sdf.format(date);
	}
	
}
