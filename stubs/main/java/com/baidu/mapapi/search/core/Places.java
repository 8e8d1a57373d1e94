/*
 * Part of the stand-in for the Baidu search service: the place data its searches work over, read
 * from a JSON file (system property standin.places, by default stubs/data/places.json, UTF-8):
 * an array of {"name", "address", "province", "city", "district", "latitude", "longitude"}.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class Places {

	public static class Place {
		public String name;
		public String address;
		public String province;
		public String city;
		public String district;
		public LatLng location;

		public PoiInfo toPoiInfo() {
			PoiInfo info = new PoiInfo();
			info.name = name;
			info.address = address;
			info.city = city;
			info.location = location;
			return info;
		}
	}

	public static List<Place> all() {
		String path = System.getProperty("standin.places", "stubs/data/places.json");
		try {
			JSONArray array = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
			List<Place> places = new ArrayList<Place>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Place p = new Place();
				p.name = o.getString("name");
				p.address = o.getString("address");
				p.province = o.getString("province");
				p.city = o.getString("city");
				p.district = o.getString("district");
				p.location = new LatLng(o.getDouble("latitude"), o.getDouble("longitude"));
				places.add(p);
			}
			return places;
		} catch (IOException | JSONException e) {
			throw new RuntimeException("cannot read " + path, e);
		}
	}

	/** Great-circle distance in metres (haversine). */
	public static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
				* Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
