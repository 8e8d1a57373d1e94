// Stand-in for the Baidu map SDK's HttpClient: only what com/baidu/platform/comapi/a/b.java needs to compile.
package com.baidu.mapapi.http;

public class HttpClient {

	public enum HttpStateError {
	}

	public static abstract class ProtoResultCallback {
		public abstract void onSuccess(String result);

		public abstract void onFailed(HttpStateError error);
	}
}
