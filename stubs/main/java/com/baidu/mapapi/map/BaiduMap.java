// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, info window, status and my-location data; draws nothing.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
	private InfoWindow infoWindow;
	private MyLocationData locationData;
	private OnMapLoadedCallback loadedCallback;
	private OnMapStatusChangeListener statusChangeListener;
	private OnMapTouchListener touchListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap() {
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		infoWindow = null;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	/**
	 * There is no animation: the new status is set at once and the status change listener is
	 * told start, change and finish before this returns.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = update.mapStatus;
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(mapStatus);
			statusChangeListener.onMapStatusChange(mapStatus);
			statusChangeListener.onMapStatusChangeFinish(mapStatus);
		}
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	/** The overlays now on the map, oldest first (for tests). */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	/** The info window now shown, or null (for tests). */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
	}

	void onMapLoaded() {
		if (loadedCallback != null) {
			loadedCallback.onMapLoaded();
		}
	}
}
