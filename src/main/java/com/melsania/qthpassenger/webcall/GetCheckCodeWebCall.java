/*
 * Builds the SOAP request that asks the server to send an SMS check code to a phone number. The
 * constructor keeps the phone, the code and a Calendar. setParams derives a key and a time string
 * from that Calendar through Utils and formats the message text from Constants.SMS_TEMPLATE. The
 * debug branch computes the same derived values a second time before the properties are added.
 */
package com.melsania.qthpassenger.webcall;

import android.os.Handler;
import android.util.Log;

import com.melsania.qthpassenger.base.BaseWebCall;
import com.melsania.qthpassenger.constants.Constants;
import com.melsania.qthpassenger.utils.Utils;

import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;

public class GetCheckCodeWebCall extends BaseWebCall{
	
	/**
	 * 手机号
	 */
	private String phone;
	
	/**
	 * 验证码
	 */
	private String code;
	
	/**
	 * 时间
	 */
	private Calendar calendar;

	public GetCheckCodeWebCall(String url, Handler mUiHandler,String phone,String code,Calendar calendar,int whatSuccess,int whatFail) {
		super(url, mUiHandler, whatSuccess, whatFail);
		this.phone = phone;
		this.code = code;
		// The caller's Calendar reference is kept, not copied, so changes the caller makes to it
		// before setParams runs change the key and time sent.
		this.calendar = calendar;
	}

	@Override
	public String getMethodName() {
		return Constants.WEBSERVICE_METHOED_GET_CHECK_CODE_BY_TELPHONE;
	}

	@Override
	public SoapObject setParams(SoapObject mSoapObject) {
		
		if (Constants.DEBUG) {
			Log.d(Constants.TAG, "======****接口****======");
			Log.d(Constants.TAG, "接口名称:" + getMethodName());
			Log.d(Constants.TAG, "key:" + Utils.getKey(calendar));
			Log.d(Constants.TAG, "sendDateStr:" + Utils.getTime(calendar));
			Log.d(Constants.TAG, "sendPhoneNum:" + phone);
			Log.d(Constants.TAG, "sendContent:" + String.format(Constants.SMS_TEMPLATE, code));
			Log.d(Constants.TAG, "========================");
		}
		
		// The key and sendDateStr come from the same Calendar, so both describe one moment.
		mSoapObject.addProperty("key", Utils.getKey(calendar));
		mSoapObject.addProperty("sendDateStr",Utils.getTime(calendar));
		mSoapObject.addProperty("sendPhoneNum", phone);
		// The SMS body is composed here by substituting the code into the template, so the server
		// receives finished text rather than the bare code.
		mSoapObject.addProperty("sendContent",String.format(Constants.SMS_TEMPLATE, code));
		
		return mSoapObject;
	}
	
}
