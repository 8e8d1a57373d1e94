// Stand-in for the Baidu map SDK's BitmapDescriptor: keeps the drawable id or the view it was made from.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

	private final int resourceId;
	private final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}

	/** The drawable id given to fromResource, 0 otherwise (for tests). */
	public int getResourceId() {
		return resourceId;
	}

	/** The view given to fromView, null otherwise (for tests). */
	public View getView() {
		return view;
	}

	public void recycle() {
	}
}
