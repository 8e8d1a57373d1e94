// Stand-in for ksoap2's HttpTransportSE: a SOAP 1.1 call over HttpURLConnection.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HttpTransportSE {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * Posts envelope.bodyOut as the SOAP body and sets envelope.bodyIn to the reply's first body
	 * element, whose child elements become its properties (their text, as Strings). A SOAP fault
	 * or an HTTP error status throws an IOException.
	 */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		byte[] request = write((SoapObject) envelope.bodyOut, envelope.dotNet).getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream out = conn.getOutputStream();
			out.write(request);
			out.close();
			int status = conn.getResponseCode();
			// SOAP 1.1 sends faults with status 500, so in this stub a fault throws here with only
			// the status line, and the faultstring is not read; only a fault sent with a status
			// below 400 reaches the fault check in read.
			if (status >= 400) {
				throw new IOException("HTTP " + status + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			try {
				envelope.bodyIn = read(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static String write(SoapObject request, boolean dotNet) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		sb.append('<').append(request.getName())
				.append(" xmlns=\"").append(escape(request.getNamespace())).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String name = request.getPropertyName(i);
			Object value = request.getProperty(i);
			sb.append('<').append(name).append(dotNet ? ">" : " xmlns=\"\">");
			sb.append(value == null ? "" : escape(value.toString()));
			sb.append("</").append(name).append('>');
		}
		sb.append("</").append(request.getName()).append('>');
		sb.append("</soap:Body></soap:Envelope>");
		return sb.toString();
	}

	private static SoapObject read(InputStream in) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new IOException("unreadable SOAP reply", e);
		}
		NodeList bodies = doc.getElementsByTagNameNS(ENV, "Body");
		Element response = bodies.getLength() == 0 ? null : firstElement(bodies.item(0));
		if (response == null) {
			throw new IOException("SOAP reply without a body element");
		}
		if (ENV.equals(response.getNamespaceURI()) && "Fault".equals(response.getLocalName())) {
			NodeList text = response.getElementsByTagName("faultstring");
			throw new IOException("SOAP fault: "
					+ (text.getLength() > 0 ? text.item(0) : response).getTextContent());
		}
		SoapObject result = new SoapObject(response.getNamespaceURI(), response.getLocalName());
		for (Node n = response.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				// Each child becomes a String of its whole text content, with nested elements
				// flattened, where ksoap2 gives SoapPrimitive values and nested SoapObjects.
				result.addProperty(n.getLocalName(), n.getTextContent());
			}
		}
		return result;
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
