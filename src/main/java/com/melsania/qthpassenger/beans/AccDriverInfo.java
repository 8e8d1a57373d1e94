/*
 * Holds one accepted-call record: the acknowledging driver's phone, position, terminal and vehicle
 * fields, plus the call's id, phone number, source, company, creation date, operation state,
 * sequence number and success flag. Instances are built from a JSON object by the static factory,
 * and every field also has a plain getter and setter.
 */
package com.melsania.qthpassenger.beans;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AccDriverInfo implements Serializable{

	/**
	 * Fixed at 1 so that serialized forms stay readable as long as the field layout is compatible;
	 * changing the fields without changing this value can break deserialization of stored records.
	 */
	private static final long serialVersionUID = 1L;
	
	
	private String ackDriverPhone;
	private double ackLat;
	private double ackLng;
	private String ackTid;
	private String ackVno;
	private int callId;
	private String callPhoneNum;
	private int callSrc;
	private String companyID;
	private String createDate;
	private int oprState;
	private int sn;
	private boolean success;
	public String getAckDriverPhone() {
		return ackDriverPhone;
	}
	public void setAckDriverPhone(String ackDriverPhone) {
		this.ackDriverPhone = ackDriverPhone;
	}
	public double getAckLat() {
		return ackLat;
	}
	public void setAckLat(double ackLat) {
		this.ackLat = ackLat;
	}
	public double getAckLng() {
		return ackLng;
	}
	public void setAckLng(double ackLng) {
		this.ackLng = ackLng;
	}
	public String getAckTid() {
		return ackTid;
	}
	public void setAckTid(String ackTid) {
		this.ackTid = ackTid;
	}
	public String getAckVno() {
		return ackVno;
	}
	public void setAckVno(String ackVno) {
		this.ackVno = ackVno;
	}
	public int getCallId() {
		return callId;
	}
	public void setCallId(int callId) {
		this.callId = callId;
	}
	public String getCallPhoneNum() {
		return callPhoneNum;
	}
	public void setCallPhoneNum(String callPhoneNum) {
		this.callPhoneNum = callPhoneNum;
	}
	public int getCallSrc() {
		return callSrc;
	}
	public void setCallSrc(int callSrc) {
		this.callSrc = callSrc;
	}
	public String getCompanyID() {
		return companyID;
	}
	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public int getOprState() {
		return oprState;
	}
	public void setOprState(int oprState) {
		this.oprState = oprState;
	}
	public int getSn() {
		return sn;
	}
	public void setSn(int sn) {
		this.sn = sn;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	
	/**
	 * Reads every key with the strict getString, getDouble, getInt and getBoolean of org.json,
	 * each of which throws JSONException when its key is missing or cannot be coerced. The first
	 * such failure prints the stack trace and returns null, so a partly filled record never
	 * escapes and callers must check for null. For example, a JSON object without "sn" sets the
	 * first eleven fields, fails on "sn" and yields null. A null argument throws
	 * NullPointerException instead of returning null.
	 */
	public static AccDriverInfo fromJsonObject(JSONObject user) {
		AccDriverInfo accDriverInfo = new AccDriverInfo();
		try {
			accDriverInfo.setAckDriverPhone(user.getString("ackDriverPhone"));
			accDriverInfo.setAckLat(user.getDouble("ackLat"));
			accDriverInfo.setAckLng(user.getDouble("ackLng"));
			accDriverInfo.setAckTid(user.getString("ackTid"));
			accDriverInfo.setAckVno(user.getString("ackVno"));
			accDriverInfo.setCallId(user.getInt("callId"));
			accDriverInfo.setCallPhoneNum(user.getString("callPhoneNum"));
			accDriverInfo.setCallSrc(user.getInt("callSrc"));
			accDriverInfo.setCompanyID(user.getString("companyID"));
			accDriverInfo.setCreateDate(user.getString("createDate"));
			accDriverInfo.setOprState(user.getInt("oprState"));
			accDriverInfo.setSn(user.getInt("sn"));
			accDriverInfo.setSuccess(user.getBoolean("success"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return accDriverInfo;
	}
}
