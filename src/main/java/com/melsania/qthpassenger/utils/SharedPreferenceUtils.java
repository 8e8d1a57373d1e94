/*
 * Reads and writes string values in one private preferences file shared by the whole app.
 */
package com.melsania.qthpassenger.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {

	private static final String PREFERENCE_NAME = "qthpassenger";

	public static String getStringValue(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void putStringValue(Context context, String key, String value) {
		// commit() writes synchronously, so the value can be read at once, as the tests do right
		// after bindPhone.
		getPreferences(context).edit().putString(key, value).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
}
