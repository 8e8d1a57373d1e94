/*
 * Stand-in for the app's SOAP web service (Constants.URL): answers the seven .NET-style SOAP 1.1
 * methods from the data files in stubs/data, and serves the update descriptor (Constants.UPDATE_URL).
 * Replies are a JSON array of one {"ErrorCode", "GResult", "WsHead", "tag"}; where the app unzips
 * GResult in its page, GResult is base64 of the gzipped UTF-8 JSON.
 */
package standin;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsania.qthpassenger.constants.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapServer {

	public static final String DATA_DIR = "stubs/data";
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	/** Radius of QueryCarNearBy, km */
	public static final double NEAR_BY_KM = 5;

	/** "SMS to <phone>: <content>" for each SMS the service would have sent */
	public final List<String> smsLog = new CopyOnWriteArrayList<String>();
	/** "<userName>: <advise>" for each AddAdvise */
	public final List<String> advices = new CopyOnWriteArrayList<String>();
	/** users by phone: users.json plus those stored by SaveUserInfo */
	public final Map<String, JsonObject> users = new ConcurrentHashMap<String, JsonObject>();

	private final JsonArray companies = readJson("companies.json").getAsJsonArray();
	private final JsonArray cars = readJson("cars.json").getAsJsonArray();
	private final JsonArray records = readJson("records.json").getAsJsonArray();
	private HttpServer server;

	public SoapServer() {
		for (JsonElement e : readJson("users.json").getAsJsonArray()) {
			JsonObject user = e.getAsJsonObject();
			users.put(user.get("phone").getAsString(), user);
		}
	}

	public static SoapServer start() throws IOException {
		SoapServer soap = new SoapServer();
		URI uri = URI.create(Constants.URL);
		soap.server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
		soap.server.createContext(uri.getPath(), soap::soap);
		soap.server.createContext(URI.create(Constants.UPDATE_URL).getPath(), soap::update);
		soap.server.start();
		return soap;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("SOAP stand-in on " + Constants.URL);
	}

	private void update(HttpExchange ex) throws IOException {
		byte[] body = Files.readAllBytes(Paths.get(DATA_DIR, "update.json"));
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(ex, 200, body);
	}

	private void soap(HttpExchange ex) throws IOException {
		String method = "?";
		String xml;
		int status = 200;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().parse(ex.getRequestBody());
			Element call = firstElement(doc.getElementsByTagNameNS(SOAP_NS, "Body").item(0));
			method = call.getLocalName();
			Map<String, String> p = new HashMap<String, String>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element)
					p.put(n.getLocalName(), n.getTextContent());
			}
			String result = call(method, p);
			if (result == null) {
				status = 500;
				xml = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown method "
						+ escape(method) + "</faultstring></soap:Fault>";
			} else {
				xml = "<" + method + "Response xmlns=\"" + Constants.WEBSERVICE_NAMEAPACE + "\"><"
						+ method + "Result>" + escape(result) + "</" + method + "Result></"
						+ method + "Response>";
			}
		} catch (Exception e) {
			status = 500;
			xml = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
					+ escape(e.toString()) + "</faultstring></soap:Fault>";
		}
		String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
				+ SOAP_NS + "\"><soap:Body>" + xml + "</soap:Body></soap:Envelope>";
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		send(ex, status, envelope.getBytes(StandardCharsets.UTF_8));
	}

	/** The result text of a method, or null for an unknown method. */
	private String call(String method, Map<String, String> p) throws Exception {
		switch (method) {
		case Constants.WEBSERVICE_METHOED_QUERY_USER_INFO_BY_TELPHONE: {
			JsonObject user = users.get(p.get("phone"));
			return user == null ? reply(1, "用户不存在") : zipped(array(user));
		}
		case Constants.WEBSERVICE_METHOED_QUERY_NEAR_BY: {
			double lng = Double.parseDouble(p.get("lng"));
			double lat = Double.parseDouble(p.get("lat"));
			JsonArray near = new JsonArray();
			for (JsonElement e : cars) {
				JsonObject car = e.getAsJsonObject();
				LatLng at = new LatLng(car.get("carLat").getAsDouble(), car.get("carLng").getAsDouble());
				if (Places.distance(new LatLng(lat, lng), at) <= NEAR_BY_KM * 1000)
					near.add(car);
			}
			return near.size() == 0 ? reply(1, "附近没有空车") : zipped(near);
		}
		case Constants.WEBSERVICE_METHOED_GET_COMPANY_INFO:
			for (JsonElement e : companies) {
				JsonObject c = e.getAsJsonObject();
				if (c.get("province").getAsString().equals(p.get("province"))
						&& c.get("city").getAsString().equals(p.get("city"))
						&& c.get("region").getAsString().equals(p.get("region")))
					return zipped(array(c));
			}
			return reply(1, "该地区暂未开通服务");
		case Constants.WEBSERVICE_METHOED_GET_CHECK_CODE_BY_TELPHONE: {
			if (!md5(p.get("sendDateStr")).equals(p.get("key")))
				return reply(2, "校验失败，短信未发送");
			// No SMS is sent: the text is only printed and kept in smsLog, while the reply still
			// reports success.
			String line = "SMS to " + p.get("sendPhoneNum") + ": " + p.get("sendContent");
			System.out.println(line);
			smsLog.add(line);
			return reply(0, "验证码已发送，请注意查收");
		}
		case Constants.WEBSERVICE_METHOED_SAVE_USER_INFO: {
			String phone = p.get("phone");
			JsonObject user = users.get(phone);
			if (user == null) {
				user = new JsonObject();
				user.addProperty("userID", users.size() + 1);
				user.addProperty("userName", "");
				user.addProperty("phone", phone);
				user.addProperty("sex", 0);
				user.addProperty("memo", "");
				user.addProperty("createDate", "/Date(" + System.currentTimeMillis() + "+0800)/");
				user.addProperty("famiAddr", "");
				user.addProperty("famiLat", 0);
				user.addProperty("famiLng", 0);
				user.addProperty("compAddr", "");
				user.addProperty("compLat", 0);
				user.addProperty("compLng", 0);
			}
			user.addProperty("openID", p.get("openid"));
			user.addProperty("regAddr", p.get("regAddr"));
			user.addProperty("regLng", Double.parseDouble(p.get("regLng")));
			user.addProperty("regLat", Double.parseDouble(p.get("regLat")));
			user.addProperty("regSrc", Integer.parseInt(p.get("regSrc")));
			users.put(phone, user);
			return zipped(array(user));
		}
		case Constants.WEBSERVICE_METHOED_ADD_ADVISE:
			advices.add(p.get("userName") + ": " + p.get("advise"));
			return reply(0, "感谢您的宝贵意见");
		case Constants.WEBSERVICE_METHOED_QUERY_CALL_CAR_RECORD: {
			JsonArray list = new JsonArray();
			for (JsonElement e : records) {
				if (e.getAsJsonObject().get("passengerPhone").getAsString().equals(p.get("phone")))
					list.add(e);
			}
			return zipped(list);
		}
		default:
			return null;
		}
	}

	private static String reply(int errorCode, String gResult) {
		JsonObject r = new JsonObject();
		r.addProperty("ErrorCode", errorCode);
		r.addProperty("GResult", gResult);
		r.addProperty("WsHead", 0);
		r.addProperty("tag", 0);
		return array(r).toString();
	}

	/** A success reply whose GResult is base64 of the gzipped JSON. */
	private static String zipped(JsonElement json) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bytes);
		gzip.write(json.toString().getBytes(StandardCharsets.UTF_8));
		gzip.close();
		return reply(0, Base64.getEncoder().encodeToString(bytes.toByteArray()));
	}

	private static JsonArray array(JsonElement e) {
		JsonArray a = new JsonArray();
		a.add(e);
		return a;
	}

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : d)
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				return (Element) n;
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static JsonElement readJson(String name) {
		try (Reader r = Files.newBufferedReader(Paths.get(DATA_DIR, name), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
