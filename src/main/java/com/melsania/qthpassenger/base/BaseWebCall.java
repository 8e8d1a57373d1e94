/*
 * Runs one SOAP 1.1 request per soapCall on a new thread and reports the outcome to a Handler.
 * Subclasses supply the method name and fill in the request parameters; the response body's first
 * property goes back as a string under Constants.HANDLER_KEY with what set to handlerSuccess, and
 * any exception sends a fixed failure text naming the method with what set to handlerFailed.
 */
package com.melsania.qthpassenger.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melsania.qthpassenger.constants.Constants;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class BaseWebCall {
	private HttpTransportSE androidHttpTransport;
	private SoapSerializationEnvelope envelope;
	private KvmSerializable ks;
	public Handler handler;
	public int handlerSuccess;
	public int handlerFailed;
	abstract public String getMethodName();
	abstract public SoapObject setParams(SoapObject request);
 
	public BaseWebCall(String url, Handler handler,
			int handlerSuccess,int handlerFailed){
		// 45,000 ms timeout; dotNet makes ksoap2 encode the request in the form .NET web services
		// expect.
		androidHttpTransport = new HttpTransportSE(url, 45000);
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;

		this.handler = handler;
		this.handlerSuccess = handlerSuccess;
		this.handlerFailed = handlerFailed;
	}

	public String soapCall() {
		String result = null;

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					SoapObject request = new SoapObject(
							Constants.WEBSERVICE_NAMEAPACE, getMethodName());
					setParams(request);
					envelope.setOutputSoapObject(request);
					androidHttpTransport.call(Constants.WEBSERVICE_NAMEAPACE + getMethodName(),
							envelope);
					ks = (KvmSerializable) envelope.bodyIn;
					String result = ks.getProperty(0).toString();
					if (Constants.DEBUG)
						Log.d(Constants.TAG, "webservice result:" + result);
					Message msg = new Message();
					msg.what = handlerSuccess;
					Bundle bundle = new Bundle();
					bundle.putString(Constants.HANDLER_KEY, result);
					msg.setData(bundle);

					handler.sendMessage(msg);

				} catch (Exception e) {
					Message msg = new Message();
					msg.what = handlerFailed;
					Bundle bundle = new Bundle();
					bundle.putString(
							Constants.HANDLER_KEY,
							"webservice调用失败:" + getMethodName());
					msg.setData(bundle);

					handler.sendMessage(msg);
				}
			}
		};
		new Thread(runnable).start();

		// The thread's own result variable shadows this one, which is never assigned, so soapCall
		// always returns null and the data arrives only through the handler.
		return result;
	}
}
