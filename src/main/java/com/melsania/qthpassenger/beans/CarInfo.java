/*
 * Holds one nearby car's position, read from a JSON object whose carLat and carLng fields are
 * doubles.
 */
package com.melsania.qthpassenger.beans;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近车辆
 */
public class CarInfo {

	private double carLat;
	private double carLng;

	public double getCarLat() {
		return carLat;
	}
	public void setCarLat(double carLat) {
		this.carLat = carLat;
	}
	public double getCarLng() {
		return carLng;
	}
	public void setCarLng(double carLng) {
		this.carLng = carLng;
	}

	/**
	 * A missing or non-numeric key stops parsing at that key, but the object is still returned.
	 * Any coordinate not yet read stays 0.0.
	 */
	public static CarInfo fromJsonObject(JSONObject car) {
		CarInfo carInfo = new CarInfo();
		try {
			carInfo.setCarLat(car.getDouble("carLat"));
			carInfo.setCarLng(car.getDouble("carLng"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return carInfo;
	}
}
