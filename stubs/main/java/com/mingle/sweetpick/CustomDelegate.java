// Stand-in for SweetSheet's CustomDelegate: holds the custom view that the sheet shows.
package com.mingle.sweetpick;

import android.view.View;

public class CustomDelegate {
	View contentView;

	/** The stand-in shows the view without animation; both arguments are accepted and unused. */
	public CustomDelegate(boolean option, AnimationType animationType) {
	}

	public void setCustomView(View view) {
		contentView = view;
	}

	public enum AnimationType {
		DuangLayoutAnimation
	}
}
