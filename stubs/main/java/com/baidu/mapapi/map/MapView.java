// Stand-in for the Baidu map SDK's MapView: a plain view that holds a BaiduMap and draws no map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();
	private Point scaleControlPosition;
	private boolean loaded;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
	}

	public void setScaleControlPosition(Point position) {
		scaleControlPosition = position;
	}

	/** Where the scale control was put (for tests). */
	public Point getScaleControlPosition() {
		return scaleControlPosition;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// the map is "loaded" once the view has been laid out the first time
		if (!loaded) {
			loaded = true;
			post(new Runnable() {
				@Override
				public void run() {
					map.onMapLoaded();
				}
			});
		}
	}
}
