// Stand-in for BoomMenu's TextInsideCircleButton: only its Builder, which describes one menu item.
package com.nightonke.boommenu.BoomButtons;

import android.graphics.Rect;

public class TextInsideCircleButton {
	private TextInsideCircleButton() {
	}

	/** One menu item: its text and its listener (the stand-in menu shows no images). */
	public static class Builder {
		private String normalText;
		private OnBMClickListener listener;

		public Builder normalImageRes(int imageRes) {
			return this;
		}

		public Builder imagePadding(Rect padding) {
			return this;
		}

		public Builder normalText(String text) {
			normalText = text;
			return this;
		}

		public Builder listener(OnBMClickListener listener) {
			this.listener = listener;
			return this;
		}

		public String getNormalText() {
			return normalText;
		}

		public OnBMClickListener getListener() {
			return listener;
		}
	}
}
