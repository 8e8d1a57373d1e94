/*
 * Builds the SOAP request that fetches call records for a phone number. The constructor stores the
 * phone, the call-type filter and a timestamp, and passes the URL, UI handler and success and
 * failure message codes to BaseWebCall. getMethodName names the remote operation. setParams adds
 * four properties to the supplied SoapObject and returns that same object.
 */
package com.melsania.qthpassenger.webcall;

import android.os.Handler;
import android.util.Log;

import com.melsania.qthpassenger.base.BaseWebCall;
import com.melsania.qthpassenger.constants.Constants;

import java.util.Date;

import org.ksoap2.serialization.SoapObject;

public class GetCallRecordListWebCall extends BaseWebCall{
	
	/**
	 * 手机号
	 */
	private String phone;
	
	/**
	 * 0表示查询全部<br>1表示代叫列表<br>2表示普通订单列表
	 */
	private int callId;
	
	
	/**
	 * 开始日期
	 */
	private long date;

	public GetCallRecordListWebCall(String url, Handler mUiHandler,String phone,int callid,int whatSuccess,int whatFail) {
		super(url, mUiHandler, whatSuccess, whatFail);
		
		this.phone = phone;
		this.callId = callid;
		// Captured once, at construction, as epoch milliseconds, so later calls to setParams reuse
		// this instant rather than the send time.
		date = new Date().getTime();
	}

	@Override
	public String getMethodName() {
		return Constants.WEBSERVICE_METHOED_QUERY_CALL_CAR_RECORD;
	}

	@Override
	public SoapObject setParams(SoapObject mSoapObject) {
		
		if (Constants.DEBUG) {
			Log.d(Constants.TAG, "======****接口****======");
			Log.d(Constants.TAG, "接口名称:" + getMethodName());
			Log.d(Constants.TAG, "callID:" + callId);
			Log.d(Constants.TAG, "phone:" + phone);
			Log.d(Constants.TAG, "iBeginDate:" + date);
			Log.d(Constants.TAG, "iEndDate:" + date);
			Log.d(Constants.TAG, "========================");
		}
		// callId goes out as an int and phone as given; 0, 1 or 2 selects the list per the field
		// comment.
		mSoapObject.addProperty("callId",callId);
		mSoapObject.addProperty("phone", phone);
		// Both range bounds receive the same construction-time value, for example 1700000000000
		// for each.
		mSoapObject.addProperty("iBeginDate",date);
		mSoapObject.addProperty("iEndDate",date);
		
		return mSoapObject;
	}
	
}
