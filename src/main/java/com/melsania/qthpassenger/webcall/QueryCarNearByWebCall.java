/*
 * Builds the SOAP request for cars near the passenger's position. The constructor stores longitude
 * and latitude. setParams logs them when Constants.DEBUG is set, then adds both as strings to the
 * supplied SoapObject.
 */
package com.melsania.qthpassenger.webcall;

import android.os.Handler;
import android.util.Log;

import com.melsania.qthpassenger.base.BaseWebCall;
import com.melsania.qthpassenger.constants.Constants;

import org.ksoap2.serialization.SoapObject;

public class QueryCarNearByWebCall extends BaseWebCall{
	
	/**
	 * 乘客当前位置经度
	 */
	private double lng;
	
	/**
	 * 乘客当前位置纬度
	 */
	private double lat;

	public QueryCarNearByWebCall(String url, Handler mUiHandler,double lng,double lat,int whatSuccess,int whatFail) {
		super(url, mUiHandler, whatSuccess, whatFail);
		this.lng = lng;
		this.lat = lat;
	}

	@Override
	public String getMethodName() {
		return Constants.WEBSERVICE_METHOED_QUERY_NEAR_BY;
	}

	@Override
	public SoapObject setParams(SoapObject mSoapObject) {
		if (Constants.DEBUG) {
			Log.d(Constants.TAG, "======****接口****======");
			Log.d(Constants.TAG, "接口名称:" + getMethodName());
			Log.d(Constants.TAG, "lng:" + lng);
			Log.d(Constants.TAG, "lat:" + lat);
			Log.d(Constants.TAG, "========================");
		}
		// Concatenating with "" uses the double's Java string form: 116.4 becomes "116.4", but
		// values with magnitude below 0.001 turn into scientific notation, for example 1.0E-4.
		mSoapObject.addProperty("lng", lng+"");
		mSoapObject.addProperty("lat", lat+"");
		return mSoapObject;
	}
	
}
