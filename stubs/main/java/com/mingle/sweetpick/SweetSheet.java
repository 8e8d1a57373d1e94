// Stand-in for SweetSheet: a bottom sheet that adds its delegate's view at the bottom of the
// parent, full width and wrap height, and removes it again.
package com.mingle.sweetpick;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SweetSheet {
	private final ViewGroup parent;
	private CustomDelegate delegate;

	public SweetSheet(ViewGroup parent) {
		this.parent = parent;
	}

	public void setDelegate(CustomDelegate delegate) {
		this.delegate = delegate;
	}

	public boolean isShow() {
		return delegate.contentView.getParent() == parent;
	}

	/** Shows the sheet if hidden, hides it if shown. */
	public void toggle() {
		if (isShow()) {
			parent.removeView(delegate.contentView);
			return;
		}
		ViewGroup.LayoutParams params;
		if (parent instanceof RelativeLayout) {
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params = rl;
		} else {
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		parent.addView(delegate.contentView, params);
	}
}
