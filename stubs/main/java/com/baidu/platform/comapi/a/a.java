// Stand-in for the Baidu map SDK's com.baidu.platform.comapi.a.a: only what b.java in this package needs to compile.
package com.baidu.platform.comapi.a;

public class a {

	interface a_2 {
		void a(Object result);
	}

	static String access$1500(a outer, String response) {
		return response;
	}
}
