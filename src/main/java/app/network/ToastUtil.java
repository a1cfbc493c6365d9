/*
 * Shows short toasts, and clearing the shared static enabled flag turns all of them off.
 */
package app.network;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static boolean enabled = true;
	
	public static void show(Context c, CharSequence message) {
		if (enabled) {
			Toast.makeText(c, message, Toast.LENGTH_SHORT).show();
		}
	}
}
