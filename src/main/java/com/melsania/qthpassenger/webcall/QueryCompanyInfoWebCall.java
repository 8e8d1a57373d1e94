/*
 * Builds the SOAP request for company information for a location given as province, city and
 * region. The constructor stores the three strings unchanged. setParams optionally logs them and
 * adds them to the supplied SoapObject in that order before returning it. Message codes and the
 * handler go to BaseWebCall.
 */
package com.melsania.qthpassenger.webcall;

import android.os.Handler;
import android.util.Log;

import com.melsania.qthpassenger.base.BaseWebCall;
import com.melsania.qthpassenger.constants.Constants;

import org.ksoap2.serialization.SoapObject;

public class QueryCompanyInfoWebCall extends BaseWebCall{
	
	/**
	 * 省
	 */
	private String province;
	
	/**
	 * 市
	 */
	private String city;
	
	/**
	 * 区
	 */
	private String region;

	public QueryCompanyInfoWebCall(String url, Handler mUiHandler,String province,String city,String region,int whatSuccess,int whatFail) {
		super(url, mUiHandler, whatSuccess, whatFail);
		this.province = province;
		this.city = city;
		this.region = region;
	}

	@Override
	public String getMethodName() {
		return Constants.WEBSERVICE_METHOED_GET_COMPANY_INFO;
	}

	@Override
	public SoapObject setParams(SoapObject mSoapObject) {
		
		if (Constants.DEBUG) {
			Log.d(Constants.TAG, "======****接口****======");
			Log.d(Constants.TAG, "接口名称:" + getMethodName());
			Log.d(Constants.TAG, "province:" + province);
			Log.d(Constants.TAG, "city:" + city);
			Log.d(Constants.TAG, "region:" + region);
			Log.d(Constants.TAG, "========================");
		}
		// Each value is sent exactly as the caller passed it, with no check, trimming or
		// defaulting, under the property names province, city and region.
		mSoapObject.addProperty("province",province);
		mSoapObject.addProperty("city",city);
		mSoapObject.addProperty("region", region);
		
		return mSoapObject;
	}
	
}
