/*
 * Stand-in for the Baidu search SDK's RoutePlanSearch: a driving search gives one route line from
 * the start node to the end node, first along the start's latitude and then along the end's
 * longitude. The answer comes later on the main looper.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;

public class RoutePlanSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		if (option.from == null || option.from.getLocation() == null
				|| option.to == null || option.to.getLocation() == null) {
			result.error = DrivingRouteResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			LatLng start = option.from.getLocation();
			LatLng end = option.to.getLocation();
			LatLng corner = new LatLng(start.latitude, end.longitude);
			result.routeLines = new ArrayList<DrivingRouteLine>();
			result.routeLines.add(new DrivingRouteLine(option.from, option.to,
					Arrays.asList(start, corner, end)));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
