/*
 * Adapts an HTTP result callback to the held callback a_4. A failure hands its HttpStateError
 * straight on. A success first runs the response string through a.access$1500 with the outer
 * instance b.
 */
package com.baidu.platform.comapi.a;

import com.baidu.mapapi.http.HttpClient;

class b extends HttpClient.ProtoResultCallback {
    final a b;
    final a.a_2 a_4;

    b(a outer, a.a_2 callback) {
        this.b = outer;
        this.a_4 = callback;
    }

    @Override
    public void onFailed(HttpClient.HttpStateError error) {
        a_4.a(error);
    }

    @Override
    public void onSuccess(String response) {
        a_4.a(a.access$1500(b, response));
    }
}
