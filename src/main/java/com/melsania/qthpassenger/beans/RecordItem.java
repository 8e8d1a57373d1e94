/*
 * Holds one trip record as plain mutable fields: addresses, start and end coordinates, date
 * strings, fees and distances as doubles, payment and rating integers, and vehicle, terminal and
 * licence strings. Setters assign values as given with no validation or conversion. Dates stay
 * strings here, and any parsing or formatting happens in callers. RecordItemAdapter displays
 * vehicleNo, createDate, startAddr, endAddr, tradeFei and payResult. Numeric fields that are never
 * set keep Java's defaults of 0 or 0.0, and strings stay null.
 */
package com.melsania.qthpassenger.beans;

public class RecordItem {
	private  String beginDate;
	private  double countDistance;
	/**
	 * Kept as raw text; RecordItemAdapter formats it for display through Utils.parseDate2Str.
	 */
	private  String createDate;
	private  int currentCarNumber;
	private  short dianZhaoID;
	private  String driverName;
	private  String endAddr;
	private  String endDate;
	/**
	 * Coordinates are plain doubles, so an unset point reads as 0.0 rather than being marked
	 * absent.
	 */
	private  double endLat;
	private  double endLng;
	private  double extendFei;
	private  double loadOffDistance;
	private  String passengerName;
	private  String passengerPhone;
	private  String payDate;
	/**
	 * RecordItemAdapter treats 1 as paid, with green text and the pay button hidden; any other
	 * value is shown as unpaid in red with the button visible.
	 */
	private  int payResult;
	private  int pingJia;
	private  int pingJiaID;
	private  int sn;
	private  String startAddr;
	private  double startLat;
	private  double startLng;
	private  String terminalID;
	/**
	 * Displayed by concatenation with an empty string, so Double.toString decides the text: 12.5
	 * shows as "12.5" and 12 as "12.0".
	 */
	private  double tradeFei;
	private  int tradeType;
	/**
	 * Shown in the record list's car-number field.
	 */
	private  String vehicleNo;
	private  int weiTimeSecond;
	private  int yingYunID;
	private  String yingYunZheng;
	private  String zhiGeZheng;
	
	public String getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public double getCountDistance() {
		return countDistance;
	}
	public void setCountDistance(double countDistance) {
		this.countDistance = countDistance;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public int getCurrentCarNumber() {
		return currentCarNumber;
	}
	public void setCurrentCarNumber(int currentCarNumber) {
		this.currentCarNumber = currentCarNumber;
	}
	public short getDianZhaoID() {
		return dianZhaoID;
	}
	public void setDianZhaoID(short dianZhaoID) {
		this.dianZhaoID = dianZhaoID;
	}
	public String getDriverName() {
		return driverName;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	public String getEndAddr() {
		return endAddr;
	}
	public void setEndAddr(String endAddr) {
		this.endAddr = endAddr;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public double getEndLat() {
		return endLat;
	}
	public void setEndLat(double endLat) {
		this.endLat = endLat;
	}
	public double getEndLng() {
		return endLng;
	}
	public void setEndLng(double endLng) {
		this.endLng = endLng;
	}
	public double getExtendFei() {
		return extendFei;
	}
	public void setExtendFei(double extendFei) {
		this.extendFei = extendFei;
	}
	public double getLoadOffDistance() {
		return loadOffDistance;
	}
	public void setLoadOffDistance(double loadOffDistance) {
		this.loadOffDistance = loadOffDistance;
	}
	public String getPassengerName() {
		return passengerName;
	}
	public void setPassengerName(String passengerName) {
		this.passengerName = passengerName;
	}
	public String getPassengerPhone() {
		return passengerPhone;
	}
	public void setPassengerPhone(String passengerPhone) {
		this.passengerPhone = passengerPhone;
	}
	public String getPayDate() {
		return payDate;
	}
	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}
	public int getPayResult() {
		return payResult;
	}
	public void setPayResult(int payResult) {
		this.payResult = payResult;
	}
	public int getPingJia() {
		return pingJia;
	}
	public void setPingJia(int pingJia) {
		this.pingJia = pingJia;
	}
	public int getPingJiaID() {
		return pingJiaID;
	}
	public void setPingJiaID(int pingJiaID) {
		this.pingJiaID = pingJiaID;
	}
	public int getSn() {
		return sn;
	}
	public void setSn(int sn) {
		this.sn = sn;
	}
	public String getStartAddr() {
		return startAddr;
	}
	public void setStartAddr(String startAddr) {
		this.startAddr = startAddr;
	}
	public double getStartLat() {
		return startLat;
	}
	public void setStartLat(double startLat) {
		this.startLat = startLat;
	}
	public double getStartLng() {
		return startLng;
	}
	public void setStartLng(double startLng) {
		this.startLng = startLng;
	}
	public String getTerminalID() {
		return terminalID;
	}
	public void setTerminalID(String terminalID) {
		this.terminalID = terminalID;
	}
	public double getTradeFei() {
		return tradeFei;
	}
	public void setTradeFei(double tradeFei) {
		this.tradeFei = tradeFei;
	}
	public int getTradeType() {
		return tradeType;
	}
	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}
	public String getVehicleNo() {
		return vehicleNo;
	}
	public void setVehicleNo(String vehicleNo) {
		this.vehicleNo = vehicleNo;
	}
	public int getWeiTimeSecond() {
		return weiTimeSecond;
	}
	public void setWeiTimeSecond(int weiTimeSecond) {
		this.weiTimeSecond = weiTimeSecond;
	}
	public int getYingYunID() {
		return yingYunID;
	}
	public void setYingYunID(int yingYunID) {
		this.yingYunID = yingYunID;
	}
	public String getYingYunZheng() {
		return yingYunZheng;
	}
	public void setYingYunZheng(String yingYunZheng) {
		this.yingYunZheng = yingYunZheng;
	}
	public String getZhiGeZheng() {
		return zhiGeZheng;
	}
	public void setZhiGeZheng(String zhiGeZheng) {
		this.zhiGeZheng = zhiGeZheng;
	}

}
