/*
 * Holds a company's profile and settings: address, payment links, validity dates, contacts,
 * service phones, several boolean switches, pay mode and taxi call mode. The static factory fills
 * an instance from a JSON object, and toString prints every field for logging. The two constants
 * give the values used for the call mode; no code in this class compares taxiCallMode with them,
 * so the field keeps whatever integer the JSON supplied.
 */
package com.melsania.qthpassenger.beans;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司信息对象
 */
public class CompanyInfo {
	
	
	/**
	 * 线上呼车模式
	 */
	public static final int CALL_CAR_TYPE_INTERNET=1;
	
	/**
	 * Voice call mode, the counterpart of CALL_CAR_TYPE_INTERNET (1) as a taxiCallMode value.
	 */
	public static final int CALL_CAR_TYPE_VOICE=0;

	private String addr;
	private String aliPayLink;
	private String beginDateStr;
	private String companyID;
	private String companyName;
	private String contactMan;
	private String contactManPhone;
	private String createDateStr;
	private String endDateStr;
	/**
	 * Read with getDouble, so the JSON value may be a number or a numeric string; a missing key
	 * leaves it at 0.0.
	 */
	private double fei;
	/**
	 * The four boolean fields keep the is prefix, but their accessors drop it
	 * (isEnable()/setEnable()), while fromJsonObject reads the JSON keys with the prefix, such as
	 * "isEnable"; keep the key strings and accessors in step when renaming.
	 */
	private boolean isEnable;
	private boolean isEnableLoadOffAccept;
	private boolean isLoadOnReverse;
	private boolean isSendSms;
	private String microMsgLink;
	private int payMode;
	private String servicePhone;
	private String servicePhone2;
	private String shortName;
	/**
	 * Set from the "taxiCallMode" key; compare it against CALL_CAR_TYPE_INTERNET and
	 * CALL_CAR_TYPE_VOICE.
	 */
	private int taxiCallMode;
	private String updateDateStr;
	
	public String getAddr() {
		return addr;
	}
	public String getAliPayLink() {
		return aliPayLink;
	}
	public String getBeginDateStr() {
		return beginDateStr;
	}
	public String getCompanyID() {
		return companyID;
	}
	public String getCompanyName() {
		return companyName;
	}
	public String getContactMan() {
		return contactMan;
	}
	public String getContactManPhone() {
		return contactManPhone;
	}
	public String getCreateDateStr() {
		return createDateStr;
	}
	public String getEndDateStr() {
		return endDateStr;
	}
	public double getFei() {
		return fei;
	}
	public boolean isEnable() {
		return isEnable;
	}
	public boolean isEnableLoadOffAccept() {
		return isEnableLoadOffAccept;
	}
	public boolean isLoadOnReverse() {
		return isLoadOnReverse;
	}
	public boolean isSendSms() {
		return isSendSms;
	}
	public String getMicroMsgLink() {
		return microMsgLink;
	}
	public int getPayMode() {
		return payMode;
	}
	public String getServicePhone() {
		return servicePhone;
	}
	public String getServicePhone2() {
		return servicePhone2;
	}
	public String getShortName() {
		return shortName;
	}
	public int getTaxiCallMode() {
		return taxiCallMode;
	}
	public String getUpdateDateStr() {
		return updateDateStr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public void setAliPayLink(String aliPayLink) {
		this.aliPayLink = aliPayLink;
	}
	public void setBeginDateStr(String beginDateStr) {
		this.beginDateStr = beginDateStr;
	}
	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public void setContactMan(String contactMan) {
		this.contactMan = contactMan;
	}
	public void setContactManPhone(String contactManPhone) {
		this.contactManPhone = contactManPhone;
	}
	public void setCreateDateStr(String createDateStr) {
		this.createDateStr = createDateStr;
	}
	public void setEndDateStr(String endDateStr) {
		this.endDateStr = endDateStr;
	}
	public void setFei(double fei) {
		this.fei = fei;
	}
	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}
	public void setEnableLoadOffAccept(boolean isEnableLoadOffAccept) {
		this.isEnableLoadOffAccept = isEnableLoadOffAccept;
	}
	public void setLoadOnReverse(boolean isLoadOnReverse) {
		this.isLoadOnReverse = isLoadOnReverse;
	}
	public void setSendSms(boolean isSendSms) {
		this.isSendSms = isSendSms;
	}
	public void setMicroMsgLink(String microMsgLink) {
		this.microMsgLink = microMsgLink;
	}
	public void setPayMode(int payMode) {
		this.payMode = payMode;
	}
	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}
	public void setServicePhone2(String servicePhone2) {
		this.servicePhone2 = servicePhone2;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public void setTaxiCallMode(int taxiCallMode) {
		this.taxiCallMode = taxiCallMode;
	}
	public void setUpdateDateStr(String updateDateStr) {
		this.updateDateStr = updateDateStr;
	}
	
	/**
	 * Unlike AccDriverInfo, a JSONException here only prints the stack trace and the instance is
	 * still returned. Fields read before the failing key are set, and every later field keeps its
	 * default (null, 0 or false). For example, a missing "fei" leaves addr through endDateStr
	 * filled, fei at 0.0 and isEnable through updateDateStr unset. So a non-null JSON argument
	 * never yields null, and callers cannot tell a complete record from a partial one by the
	 * return value.
	 */
	public static CompanyInfo fromJsonObject(JSONObject company){
		CompanyInfo companyInfo = new CompanyInfo();
		try {
			companyInfo.setAddr(company.getString("addr"));
			companyInfo.setAliPayLink(company.getString("aliPayLink"));
			companyInfo.setBeginDateStr(company.getString("beginDateStr"));
			companyInfo.setCompanyID(company.getString("companyID"));
			companyInfo.setCompanyName(company.getString("companyName"));
			companyInfo.setContactMan(company.getString("contactMan"));
			companyInfo.setContactManPhone(company.getString("contactManPhone"));
			companyInfo.setCreateDateStr(company.getString("createDateStr"));
			companyInfo.setEndDateStr(company.getString("endDateStr"));
			companyInfo.setFei(company.getDouble("fei"));
			companyInfo.setEnable(company.getBoolean("isEnable"));
			companyInfo.setEnableLoadOffAccept(company.getBoolean("isEnableLoadOffAccept"));
			companyInfo.setLoadOnReverse(company.getBoolean("isLoadOnReverse"));
			companyInfo.setSendSms(company.getBoolean("isSendSms"));
			companyInfo.setMicroMsgLink(company.getString("microMsgLink"));
			companyInfo.setPayMode(company.getInt("payMode"));
			companyInfo.setServicePhone(company.getString("servicePhone"));
			// servicePhone2 is the only optional key: optString with a null fallback leaves the
			// field null when the key is absent instead of throwing and cutting the rest of the
			// parse short.
			companyInfo.setServicePhone2(company.optString("servicePhone2", null));
			companyInfo.setShortName(company.getString("shortName"));
			companyInfo.setTaxiCallMode(company.getInt("taxiCallMode"));
			companyInfo.setUpdateDateStr(company.getString("updateDateStr"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return companyInfo;
	}
	/**
	 * Prints all fields in declaration order, including contact phones and payment links, so
	 * anything logged from it carries those values.
	 */
	@Override
	public String toString() {
		return "CompanyInfo [addr=" + addr + ", aliPayLink=" + aliPayLink
				+ ", beginDateStr=" + beginDateStr + ", companyID="
				+ companyID + ", companyName=" + companyName + ", contactMan="
				+ contactMan + ", contactManPhone=" + contactManPhone
				+ ", createDateStr=" + createDateStr + ", endDateStr="
				+ endDateStr + ", fei=" + fei + ", isEnable=" + isEnable
				+ ", isEnableLoadOffAccept=" + isEnableLoadOffAccept
				+ ", isLoadOnReverse=" + isLoadOnReverse + ", isSendSms="
				+ isSendSms + ", microMsgLink=" + microMsgLink + ", payMode="
				+ payMode + ", servicePhone=" + servicePhone
				+ ", servicePhone2=" + servicePhone2 + ", shortName="
				+ shortName + ", taxiCallMode=" + taxiCallMode
				+ ", updateDateStr=" + updateDateStr + "]";
	}

}
