/*
 * Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding over the stand-in's place data.
 * The area is the nearest place's; the POI list holds up to 10 places within 50 km, nearest
 * first. The answer comes later on the main looper.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike the SDK, which queries a network service, this searches at once on the caller's
	 * thread and rereads the place file, so a bad file throws from this call; only the delivery is
	 * posted.
	 */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng point = option.location;
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.location = point;
		List<Places.Place> near = new ArrayList<Places.Place>();
		for (Places.Place p : Places.all()) {
			if (Places.distance(point, p.location) <= 50000) {
				near.add(p);
			}
		}
		Collections.sort(near, new Comparator<Places.Place>() {
			@Override
			public int compare(Places.Place a, Places.Place b) {
				return Double.compare(Places.distance(point, a.location), Places.distance(point, b.location));
			}
		});
		if (near.isEmpty()) {
			result.error = ReverseGeoCodeResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			Places.Place nearest = near.get(0);
			result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
			result.addressDetail.province = nearest.province;
			result.addressDetail.city = nearest.city;
			result.addressDetail.district = nearest.district;
			result.poiList = new ArrayList<PoiInfo>();
			for (Places.Place p : near.subList(0, Math.min(10, near.size()))) {
				result.poiList.add(p.toPoiInfo());
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
