// Stand-in for the AppMsg library: an in-activity message, shown here as a Toast.
package com.devspark.appmsg;

import android.app.Activity;
import android.widget.Toast;

public class AppMsg {
	public static final Style STYLE_ALERT = new Style(Toast.LENGTH_LONG);
	public static final Style STYLE_CONFIRM = new Style(Toast.LENGTH_SHORT);
	public static final Style STYLE_INFO = new Style(Toast.LENGTH_SHORT);

	private final Toast toast;

	private AppMsg(Toast toast) {
		this.toast = toast;
	}

	public static AppMsg makeText(Activity context, CharSequence text, Style style) {
		return new AppMsg(Toast.makeText(context, text, style.duration));
	}

	public static AppMsg makeText(Activity context, int resId, Style style) {
		return makeText(context, context.getResources().getText(resId), style);
	}

	public void show() {
		toast.show();
	}

	/** How long a message stays: a Toast duration. */
	public static class Style {
		private final int duration;

		private Style(int duration) {
			this.duration = duration;
		}
	}
}
