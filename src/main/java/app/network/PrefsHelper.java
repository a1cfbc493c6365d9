/*
 * Reads and writes string values in the private "mydata" SharedPreferences file.
 */
package app.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences系统KEY-VALUE数据存储工具
 * 
 */
public class PrefsHelper {
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	Context context;

	@SuppressLint("CommitPrefEdits")
	public PrefsHelper(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("mydata", Context.MODE_PRIVATE);
		// One Editor is created per helper and reused by every putString call.
		editor = prefs.edit();
	}
	public String getString(String key) {
		// A key that was never stored returns null.
		return prefs.getString(key, null);
	}
	
	
	public boolean putString(String key, String value) {
		editor.putString(key, value);
		// commit writes synchronously and returns whether the write to storage succeeded.
		return editor.commit();
	}
}
