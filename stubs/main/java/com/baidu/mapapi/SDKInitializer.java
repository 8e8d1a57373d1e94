// Stand-in for the Baidu map SDK's SDKInitializer: there is no native engine to load, it only notes the call.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static boolean initialized;

	public static void initialize(Context context) {
		initialized = true;
	}

	/** Whether initialize has been called (for tests). */
	public static boolean isInitialized() {
		return initialized;
	}
}
