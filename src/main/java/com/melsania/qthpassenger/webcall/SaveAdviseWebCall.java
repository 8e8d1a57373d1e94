/*
 * Builds the SOAP request that saves a user's feedback. The constructor stores the user name and
 * the advice text. setParams adds both plus a fixed source value to the supplied SoapObject.
 */
package com.melsania.qthpassenger.webcall;

import android.os.Handler;
import android.util.Log;

import com.melsania.qthpassenger.base.BaseWebCall;
import com.melsania.qthpassenger.constants.Constants;

import org.ksoap2.serialization.SoapObject;

public class SaveAdviseWebCall extends BaseWebCall{
	
	private String userName;
	
	private String advise;

	public SaveAdviseWebCall(String url, Handler mUiHandler,String userName,String advise,int whatSuccess,int whatFail) {
		super(url, mUiHandler, whatSuccess, whatFail);
		this.userName = userName;
		this.advise = advise;
	}

	@Override
	public String getMethodName() {
		return Constants.WEBSERVICE_METHOED_ADD_ADVISE;
	}

	@Override
	public SoapObject setParams(SoapObject mSoapObject) {
		if (Constants.DEBUG) {
			Log.d(Constants.TAG, "======****接口****======");
			Log.d(Constants.TAG, "接口名称:" + getMethodName());
			Log.d(Constants.TAG, "userName:" + userName);
			Log.d(Constants.TAG, "advise:" + advise);
			Log.d(Constants.TAG, "========================");
		}
		mSoapObject.addProperty("userName", userName);
		mSoapObject.addProperty("advise", advise);
		// The source marker is a constant int 1, not taken from the constructor, and the debug log
		// above does not show it.
		mSoapObject.addProperty("src", 1);
		return mSoapObject;
	}
	
}
