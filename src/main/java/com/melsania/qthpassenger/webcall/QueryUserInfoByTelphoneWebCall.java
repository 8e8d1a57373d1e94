/*
 * Builds the SOAP request that looks up a user by phone number. The constructor stores the phone,
 * and setParams adds it as the single property "phone", logging it first when Constants.DEBUG is
 * set.
 */
package com.melsania.qthpassenger.webcall;

import android.os.Handler;
import android.util.Log;

import com.melsania.qthpassenger.base.BaseWebCall;
import com.melsania.qthpassenger.constants.Constants;

import org.ksoap2.serialization.SoapObject;

public class QueryUserInfoByTelphoneWebCall extends BaseWebCall{
	
	/**
	 * 手机号
	 */
	private String phone;

	public QueryUserInfoByTelphoneWebCall(String url, Handler mUiHandler,String phone,int whatSuccess,int whatFail) {
		super(url, mUiHandler, whatSuccess, whatFail);
		this.phone = phone;
		
	}

	@Override
	public String getMethodName() {
		return Constants.WEBSERVICE_METHOED_QUERY_USER_INFO_BY_TELPHONE;
	}

	@Override
	public SoapObject setParams(SoapObject mSoapObject) {
		if (Constants.DEBUG) {
			Log.d(Constants.TAG, "======****接口****======");
			Log.d(Constants.TAG, "接口名称:" + getMethodName());
			Log.d(Constants.TAG, "phone:" + phone);
			Log.d(Constants.TAG, "========================");
		}
		// The number goes out exactly as given; no formatting or validation happens in this class.
		mSoapObject.addProperty("phone", phone);
		return mSoapObject;
	}
	
}
