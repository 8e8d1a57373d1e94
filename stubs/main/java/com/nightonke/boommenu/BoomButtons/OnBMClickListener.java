// Stand-in for BoomMenu's OnBMClickListener: called with the index of the picked menu item.
package com.nightonke.boommenu.BoomButtons;

public interface OnBMClickListener {
	void onBoomButtonClick(int index);
}
