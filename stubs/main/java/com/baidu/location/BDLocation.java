// Stand-in for the Baidu location SDK's BDLocation: one located position with its address; Parcelable.
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

public class BDLocation implements Parcelable {

	/**
	 * This stub defines only the GPS type code, unlike the SDK's BDLocation, which also defines
	 * other locType codes such as TypeNetWorkLocation (161).
	 */
	public static final int TypeGpsLocation = 61;

	private double latitude;
	private double longitude;
	private String province;
	private String city;
	private String district;
	private String street;
	private String streetNumber;
	private String addrStr;
	private String locationDescribe;
	private float speed;
	private double altitude;
	private float direction;
	private float radius;
	private int locType;

	public BDLocation() {
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}

	public String getLocationDescribe() {
		return locationDescribe;
	}

	public void setLocationDescribe(String locationDescribe) {
		this.locationDescribe = locationDescribe;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public float getDirection() {
		return direction;
	}

	public void setDirection(float direction) {
		this.direction = direction;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(district);
		dest.writeString(street);
		dest.writeString(streetNumber);
		dest.writeString(addrStr);
		dest.writeString(locationDescribe);
		dest.writeFloat(speed);
		dest.writeDouble(altitude);
		dest.writeFloat(direction);
		dest.writeFloat(radius);
		dest.writeInt(locType);
	}

	public static final Parcelable.Creator<BDLocation> CREATOR = new Parcelable.Creator<BDLocation>() {
		@Override
		public BDLocation createFromParcel(Parcel in) {
			BDLocation l = new BDLocation();
			l.latitude = in.readDouble();
			l.longitude = in.readDouble();
			l.province = in.readString();
			l.city = in.readString();
			l.district = in.readString();
			l.street = in.readString();
			l.streetNumber = in.readString();
			l.addrStr = in.readString();
			l.locationDescribe = in.readString();
			l.speed = in.readFloat();
			l.altitude = in.readDouble();
			l.direction = in.readFloat();
			l.radius = in.readFloat();
			l.locType = in.readInt();
			return l;
		}

		@Override
		public BDLocation[] newArray(int size) {
			return new BDLocation[size];
		}
	};
}
