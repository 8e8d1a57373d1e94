/*
 * Stand-in for the Baidu search SDK's PoiSearch: city search over the stand-in's place data. A
 * place matches when its city starts with the asked city and the keyword is in its name or in its
 * full address (province, city, district, address). The answer comes later on the main looper.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;

public class PoiSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		final PoiResult result = new PoiResult();
		result.allPoi = new ArrayList<PoiInfo>();
		for (Places.Place p : Places.all()) {
			String full = p.province + p.city + p.district + p.address;
			if (option.city != null && p.city.startsWith(option.city) && option.keyword != null
					&& (p.name.contains(option.keyword) || full.contains(option.keyword))) {
				result.allPoi.add(p.toPoiInfo());
			}
		}
		if (result.allPoi.isEmpty()) {
			result.allPoi = null;
			result.error = PoiResult.ERRORNO.RESULT_NOT_FOUND;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
