// Stand-in for BoomMenu's BoomMenuButton: a button (labelled ☰ unless the layout gives a text)
// that, when tapped, offers its items' texts in an AlertDialog list; picking item i calls item
// i's listener with i.
package com.nightonke.boommenu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.Button;

import com.nightonke.boommenu.BoomButtons.TextInsideCircleButton;

import java.util.ArrayList;
import java.util.List;

public class BoomMenuButton extends Button {
	private final List<TextInsideCircleButton.Builder> builders =
			new ArrayList<TextInsideCircleButton.Builder>();

	public BoomMenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getText().length() == 0) {
			setText("\u2630");
		}
	}

	public void addBuilder(TextInsideCircleButton.Builder builder) {
		builders.add(builder);
	}

	@Override
	public boolean performClick() {
		super.performClick();
		String[] texts = new String[builders.size()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = builders.get(i).getNormalText();
		}
		new AlertDialog.Builder(getContext())
				.setItems(texts, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						builders.get(which).getListener().onBoomButtonClick(which);
					}
				})
				.show();
		return true;
	}
}
