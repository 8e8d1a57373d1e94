/*
 * Plain serializable value for a place: its name, address, city, latitude and longitude. It can
 * travel as an Intent extra, as CallCarTest does under the key "PositionEntity".
 */
package com.melsania.qthpassenger.beans;

import java.io.Serializable;

/**
 * 地点：名称、地址、城市与坐标
 */
public class PositionEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable across rebuilds that keep the same
	 * fields.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String address;
	private String city;
	/**
	 * The field is spelled latitue, and its getter and setter use the same spelling, so callers
	 * must as well.
	 */
	private double latitue;
	private double longitude;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public double getLatitue() {
		return latitue;
	}

	public void setLatitue(double latitue) {
		this.latitue = latitue;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
