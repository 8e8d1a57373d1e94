/*
 * Draws one driving route on a Baidu map and can centre the map on it. setData must be called
 * first; addToMap and zoomToSpan both return doing nothing while the map or the route is null.
 * addToMap adds the waypoint line and the start and end markers, asking the two overridable
 * getters for icons before falling back to the built-in drawables. zoomToSpan frames the route's
 * waypoints.
 */
package com.melsania.qthpassenger.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.melsania.qthpassenger.R;

import java.util.List;

/**
 * 在地图上画一条驾车路线: 路线本身, 起点图标和终点图标.
 * 子类可重写 getStartMarker / getTerminalMarker 换图标, 返回 null 用默认图标.
 */
public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {

	private BaiduMap baiduMap;
	private DrivingRouteLine routeLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(DrivingRouteLine routeLine) {
		this.routeLine = routeLine;
	}

	/**
	 * 添加路线, 起点和终点到地图
	 */
	public void addToMap() {
		if (baiduMap == null || routeLine == null) {
			return;
		}
		List<LatLng> points = routeLine.getWayPoints();
		// A polyline needs at least two points; with fewer, only the two markers are drawn.
		if (points != null && points.size() >= 2) {
			baiduMap.addOverlay(new PolylineOptions().points(points));
		}
		BitmapDescriptor start = getStartMarker();
		if (start == null) {
			start = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
		}
		baiduMap.addOverlay(new MarkerOptions()
				.position(routeLine.getStarting().getLocation()).icon(start));
		BitmapDescriptor terminal = getTerminalMarker();
		if (terminal == null) {
			terminal = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
		}
		baiduMap.addOverlay(new MarkerOptions()
				.position(routeLine.getTerminal().getLocation()).icon(terminal));
	}

	/**
	 * 移动地图到路线的中心, 缩放到能看到整条路线
	 */
	public void zoomToSpan() {
		if (baiduMap == null || routeLine == null || routeLine.getWayPoints() == null
				|| routeLine.getWayPoints().isEmpty()) {
			return;
		}
		// Each bound starts at the opposite end of its range, so the first waypoint replaces all
		// four.
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLng p : routeLine.getWayPoints()) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		// The larger of the two spans decides the zoom, so the route fits in both directions.
		double span = Math.max(maxLat - minLat, maxLng - minLng);
		float zoom = 18;
		// The zoom is log2(360 / span), clamped to 3..18. For example, a span of 0.0289 degrees
		// gives 360 / 0.0289 ≈ 12457 and a zoom of about 13.6. A single point, or all points
		// alike, leaves span at 0 and keeps the closest zoom, 18.
		if (span > 0) {
			// 每放大一级, 屏幕上看到的经纬度范围减半
			zoom = (float) Math.max(3, Math.min(18, Math.log(360 / span) / Math.log(2)));
		}
		// The centre is the middle of the bounding box, not the average of the waypoints.
		MapStatus status = new MapStatus.Builder()
				.target(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2))
				.zoom(zoom).build();
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
	}

	/**
	 * 起点图标, null 为默认图标
	 */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/**
	 * 终点图标, null 为默认图标
	 */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
