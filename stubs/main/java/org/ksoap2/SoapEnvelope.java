// Stand-in for ksoap2's SoapEnvelope: the version constant and the request/response bodies.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	public int version;
	/** The response body: a SoapObject once a call has returned. */
	public Object bodyIn;
	/** The request body: the SoapObject to send. */
	public Object bodyOut;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
