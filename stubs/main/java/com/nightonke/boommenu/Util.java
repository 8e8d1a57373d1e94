// Stand-in for BoomMenu's Util: dp to pixel conversion.
package com.nightonke.boommenu;

import android.content.res.Resources;

public class Util {
	private Util() {
	}

	public static int dp2px(float dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}
}
