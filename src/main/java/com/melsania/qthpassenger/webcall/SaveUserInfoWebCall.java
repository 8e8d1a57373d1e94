/*
 * Builds the SOAP request that saves a user's registration details. The constructor stores the
 * phone, registration address and coordinates. setParams adds these together with several fixed
 * values, so eight properties go out each time.
 */
package com.melsania.qthpassenger.webcall;

import android.os.Handler;
import android.util.Log;

import com.melsania.qthpassenger.base.BaseWebCall;
import com.melsania.qthpassenger.constants.Constants;

import org.ksoap2.serialization.SoapObject;

public class SaveUserInfoWebCall extends BaseWebCall{
	
	/**
	 * 手机号
	 */
	private String phone;
	
	/**
	 * 注册地址
	 */
	private String regAddr;
	
	/**
	 * 经度
	 */
	private double lng;
	
	
	/**
	 * 纬度
	 */
	private double lat;
	

	public SaveUserInfoWebCall(String url, Handler mUiHandler,String phone,String regAddr,double lng,double lat,int whatSuccess,int whatFail) {
		super(url, mUiHandler, whatSuccess, whatFail);
		this.phone = phone;
		this.regAddr = regAddr;
		this.lng = lng;
		this.lat = lat;
	}

	@Override
	public String getMethodName() {
		return Constants.WEBSERVICE_METHOED_SAVE_USER_INFO;
	}

	@Override
	public SoapObject setParams(SoapObject mSoapObject) {
		if (Constants.DEBUG) {
			Log.d(Constants.TAG, "======****接口****======");
			Log.d(Constants.TAG, "接口名称:" + getMethodName());
			Log.d(Constants.TAG, "phone:" + phone);
			Log.d(Constants.TAG, "regAddr:" + regAddr);
			Log.d(Constants.TAG, "regLng:" + lng);
			Log.d(Constants.TAG, "regLat:" + lat);
			// This log line hard-codes the same 4 that is sent as regSrc below, so changing one
			// means changing the other.
			Log.d(Constants.TAG, "regSrc:4");
			Log.d(Constants.TAG, "========================");
		}
		mSoapObject.addProperty("phone", phone);
		// openid and vno are always empty strings, userType the string "0" and regSrc the int 4;
		// none of them come from the constructor.
		mSoapObject.addProperty("openid", "");
		mSoapObject.addProperty("regAddr", regAddr);
		// Coordinates are sent as strings: lng 113.25 becomes "113.25".
		mSoapObject.addProperty("regLng",lng+"");
		mSoapObject.addProperty("regLat",lat+"");
		mSoapObject.addProperty("regSrc", 4);
		mSoapObject.addProperty("userType","0");
		mSoapObject.addProperty("vno", "");
		
		return mSoapObject;
	}
	
}
