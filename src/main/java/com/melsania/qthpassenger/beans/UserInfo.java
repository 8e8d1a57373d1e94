/*
 * Holds a user's profile as plain fields: company, family and registration addresses with their
 * coordinates, plus phone, name, creation date, memo, openID, and integer regSrc, sex and userID
 * values. Setters assign values with no checks. fromJsonObject builds an instance from a
 * JSONObject using the same key names as the fields, and it yields either a fully filled object or
 * null.
 */
package com.melsania.qthpassenger.beans;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private  String compAddr;
	private  double compLat;
	private  double compLng;
	private  String createDate;
	private  String famiAddr;
	private  double famiLat;
	private  double famiLng;
	private  String memo;
	private  String openID;
	private  String phone;
	private  String regAddr;
	private  double regLat;
	private  double regLng;
	private  int regSrc;
	private  int sex;
	private  int userID;
	private  String userName;

	public String getCompAddr() {
		return compAddr;
	}

	public void setCompAddr(String compAddr) {
		this.compAddr = compAddr;
	}

	public double getCompLat() {
		return compLat;
	}

	public void setCompLat(double compLat) {
		this.compLat = compLat;
	}

	public double getCompLng() {
		return compLng;
	}

	public void setCompLng(double compLng) {
		this.compLng = compLng;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getFamiAddr() {
		return famiAddr;
	}

	public void setFamiAddr(String famiAddr) {
		this.famiAddr = famiAddr;
	}

	public double getFamiLat() {
		return famiLat;
	}

	public void setFamiLat(double famiLat) {
		this.famiLat = famiLat;
	}

	public double getFamiLng() {
		return famiLng;
	}

	public void setFamiLng(double famiLng) {
		this.famiLng = famiLng;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getOpenID() {
		return openID;
	}

	public void setOpenID(String openID) {
		this.openID = openID;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRegAddr() {
		return regAddr;
	}

	public void setRegAddr(String regAddr) {
		this.regAddr = regAddr;
	}

	public double getRegLat() {
		return regLat;
	}

	public void setRegLat(double regLat) {
		this.regLat = regLat;
	}

	public double getRegLng() {
		return regLng;
	}

	public void setRegLng(double regLng) {
		this.regLng = regLng;
	}

	public int getRegSrc() {
		return regSrc;
	}

	public void setRegSrc(int regSrc) {
		this.regSrc = regSrc;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	/**
	 * Every key is mandatory: org.json's getString, getDouble and getInt throw JSONException when
	 * a key is missing or its value cannot be coerced to the requested type, and that aborts the
	 * whole read.
	 */
	public static UserInfo fromJsonObject(JSONObject user){
		// Created before the try so each setter writes straight into it; on failure the partly
		// filled object is dropped.
		UserInfo userInfo = new UserInfo();
		try {
			userInfo.setCompAddr(user.getString("compAddr"));
			// getDouble also accepts numeric strings, so a value such as "31.2" is converted
			// rather than rejected.
			userInfo.setCompLat(user.getDouble("compLat"));
			userInfo.setCompLng(user.getDouble("compLng"));
			userInfo.setCreateDate(user.getString("createDate"));
			userInfo.setFamiAddr(user.getString("famiAddr"));
			userInfo.setFamiLat(user.getDouble("famiLat"));
			userInfo.setFamiLng(user.getDouble("famiLng"));
			userInfo.setMemo(user.getString("memo"));
			userInfo.setOpenID(user.getString("openID"));
			userInfo.setPhone(user.getString("phone"));
			userInfo.setRegAddr(user.getString("regAddr"));
			userInfo.setRegLat(user.getDouble("regLat"));
			userInfo.setRegLng(user.getDouble("regLng"));
			// regSrc, sex and userID are read as ints; their meanings are not defined in this
			// class.
			userInfo.setRegSrc(user.getInt("regSrc"));
			userInfo.setSex(user.getInt("sex"));
			userInfo.setUserID(user.getInt("userID"));
			userInfo.setUserName(user.getString("userName"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return userInfo;
	}
	
}
