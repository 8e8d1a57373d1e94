// Stand-in for the UDP dispatch server: answers the passenger app's CmdUtils frames on
// 127.0.0.1:Constants.SERVER_PORT and, on a typed command, pushes what a driver's side would cause.
package standin;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.google.gson.Gson;
import com.melsania.qthpassenger.constants.Constants;
import com.melsania.qthpassenger.utils.CmdUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Frames are read and wrapped with CmdUtils; every content is built here byte by byte. */
public class DispatchServer {

	/** Order states as the order-state reply (0x9a) carries them; 0xef means no open order. */
	public static final int ORDER_WAITING = 10, ORDER_GRABBED = 11, ORDER_FINISHED = 14, ORDER_NONE = 0xef;
	public static final String CARS_FILE = "stubs/data/cars.json";
	public static final String CENTER = "调度中心";

	public static class Car {
		public String vehicleNo, terminalID, driverPhone;
		public double carLat, carLng;
		public int state;
	}

	public static class Order {
		public short orderNum;
		public double startLng, startLat, endLng, endLat;
		public String startName, endName;
		public int state = ORDER_WAITING;
		public Car car;
		public Date grabTime;

		public boolean isOpen() {
			return state == ORDER_WAITING || state == ORDER_GRABBED;
		}
	}

	/** One frame heard from (or sent to) a terminal. */
	public static class Frame {
		public final int cmd;
		public final short serial;
		public final String terminal;
		public final byte[] content;

		Frame(int cmd, short serial, String terminal, byte[] content) {
			this.cmd = cmd;
			this.serial = serial;
			this.terminal = terminal;
			this.content = content;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(String.format("0x%02x %s #%d:", cmd, terminal, serial));
			for (byte b : content) {
				sb.append(String.format(" %02x", b & 0xff));
			}
			return sb.toString();
		}
	}

	private final Map<String, SocketAddress> addresses = new HashMap<String, SocketAddress>();
	private final Map<String, Order> orders = new HashMap<String, Order>();
	private final List<Frame> received = new ArrayList<Frame>();
	private final List<Frame> sent = new ArrayList<Frame>();
	private DatagramSocket socket;
	private short serial, lastOrderNum;
	private String failReason;

	public DispatchServer start() throws IOException {
		socket = new DatagramSocket(new InetSocketAddress(Constants.SERVER_IP, Constants.SERVER_PORT));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[2048];
				while (!socket.isClosed()) {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					try {
						socket.receive(p);
					} catch (IOException e) {
						break;
					}
					try {
						handle(Arrays.copyOf(buf, p.getLength()), p.getSocketAddress());
					} catch (RuntimeException e) {
						log("bad request: " + e);
					}
				}
			}
		}, "DispatchServer");
		t.setDaemon(true);
		t.start();
		log("listening on " + Constants.SERVER_IP + ":" + Constants.SERVER_PORT);
		return this;
	}

	public void stop() {
		if (socket != null) {
			socket.close();
		}
	}

	/* ---------------- requests from the app ---------------- */

	synchronized void handle(byte[] frame, SocketAddress from) {
		String tid = CmdUtils.parseTernimalId(frame);
		int cmd = CmdUtils.parseCmdCode(frame);
		byte[] c = CmdUtils.parseCmdContent(frame);
		if (tid == null || cmd < 0 || c == null) {
			log("dropped a malformed frame from " + from);
			return;
		}
		short sn = CmdUtils.parseSerilNo(frame);
		addresses.put(tid, from);
		Frame f = new Frame(cmd, sn, tid, c);
		synchronized (received) {
			received.add(f);
			received.notifyAll();
		}
		log("<- " + f);
		Order o = orders.get(tid);
		switch (cmd) {
		case 0x00: // heartbeat
			push(tid, 0x80, reply(sn, 1).toByteArray());
			break;
		case 0x01: // position
			push(tid, 0x81, reply(sn, 1).toByteArray());
			break;
		case 0x0a:
			callCar(tid, sn, c);
			break;
		case 0x10: { // passenger cancels: order number(2), reason(1), company id
			short num = (short) ((c[0] & 0xff) << 8 | c[1] & 0xff);
			int result = CmdUtils.ACK_RES_SUCCESS;
			if (o == null || o.orderNum != num) {
				result = CmdUtils.ACK_RES_UNFIND_ORDER;
			} else if (!o.isOpen()) {
				result = CmdUtils.ACK_RES_FORBIDDEN;
			} else {
				o.state = ORDER_NONE;
			}
			push(tid, 0x90, reply(sn, result).toByteArray());
			break;
		}
		case 0x1a:
			orderState(tid, sn, o);
			break;
		case 0x12: // feedback: order number(2), appraisal(1), advice, company id
			push(tid, 0x92, reply(sn, 1).toByteArray());
			break;
		default: // 0x0c, 0x0f, 0x17, 0x09, 0x07, 0x15: the app's answers to pushes, logged only
			break;
		}
	}

	/** Call-car content: location(24), start lng/lat(4+4 BCD), name, end lng/lat, name, ... */
	private void callCar(String tid, short sn, byte[] c) {
		Order o = new Order();
		int i = 24;
		o.startLng = deg(c, i);
		o.startLat = deg(c, i + 4);
		i += 8;
		o.startName = gbk(c, i + 1, c[i] & 0xff);
		i += 1 + (c[i] & 0xff);
		o.endLng = deg(c, i);
		o.endLat = deg(c, i + 4);
		i += 8;
		o.endName = gbk(c, i + 1, c[i] & 0xff);
		Order old = orders.get(tid);
		int result = CmdUtils.ACK_RES_SUCCESS;
		String reason = null;
		if (failReason != null) {
			result = CmdUtils.ACK_RES_UNFIND_DRIVER;
			reason = failReason;
			failReason = null;
		} else if (old != null && old.state == ORDER_GRABBED) {
			result = CmdUtils.ACK_RES_ORDER_ACCEPTED;
			reason = "您有一个正在进行的订单";
		} else {
			o.orderNum = ++lastOrderNum;
			orders.put(tid, o);
			log("order " + o.orderNum + " of " + tid + ": " + o.startName + " -> " + o.endName);
		}
		// serial(2), result(1), order number(2) [, reason length(1), reason]
		ByteArrayOutputStream out = reply(sn, result);
		out.write(o.orderNum >> 8);
		out.write(o.orderNum);
		if (reason != null) {
			text(out, reason);
		}
		push(tid, 0x8a, out.toByteArray());
	}

	/** OrderReply.parseFromOrderStateBytes' layout, at least 15 bytes. */
	private void orderState(String tid, short sn, Order o) {
		ByteArrayOutputStream out = reply(sn, -1);
		boolean open = o != null && o.isOpen();
		out.write(open ? o.orderNum >> 8 : 0);
		out.write(open ? o.orderNum : 0);
		out.write(open ? o.state : ORDER_NONE);
		if (open) {
			Car car = o.car != null ? o.car : new Car();
			text(out, car.terminalID == null ? "" : car.terminalID);
			bcd(out, Math.round(o.startLng * 100000), 4);
			bcd(out, Math.round(o.startLat * 100000), 4);
			bcd(out, Math.round(o.endLng * 100000), 4);
			bcd(out, Math.round(o.endLat * 100000), 4);
			text(out, tid);
			text(out, car.vehicleNo == null ? "" : car.vehicleNo);
			text(out, car.driverPhone == null ? "" : car.driverPhone);
		}
		while (out.size() < 15) {
			out.write(0);
		}
		push(tid, 0x9a, out.toByteArray());
	}

	/* ---------------- pushes a driver's side would cause ---------------- */

	/** Order grabbed (0x8c) by the nearest free car: order number(2), car number, terminal, lng, lat, phone. */
	public synchronized boolean sendGrab(String tid) {
		Order o = orders.get(tid);
		Car car = o == null || o.state != ORDER_WAITING ? null : nearestCar(o.startLat, o.startLng);
		if (car == null) {
			return false;
		}
		o.car = car;
		o.state = ORDER_GRABBED;
		o.grabTime = new Date();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(o.orderNum >> 8);
		out.write(o.orderNum);
		text(out, car.vehicleNo);
		text(out, car.terminalID);
		bcd(out, Math.round(car.carLng * 100000), 4);
		bcd(out, Math.round(car.carLat * 100000), 4);
		text(out, car.driverPhone);
		return push(tid, 0x8c, out.toByteArray());
	}

	/** Trip finished (0x8f): order number(2), mileage and fare in hundredths (3 BCD each), passenger
	 * phone, operation id(4), begin and end time (7 BCD each), car number, operating licence. */
	public synchronized boolean sendFinish(String tid, double km, double fare) {
		Order o = orders.get(tid);
		if (o == null || o.state != ORDER_GRABBED) {
			return false;
		}
		o.state = ORDER_FINISHED;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(o.orderNum >> 8);
		out.write(o.orderNum);
		bcd(out, Math.round(km * 100), 3);
		bcd(out, Math.round(fare * 100), 3);
		text(out, tid);
		out.write(0);
		out.write(0);
		out.write(o.orderNum >> 8);
		out.write(o.orderNum);
		bcd(out, Long.parseLong(time(o.grabTime)), 7);
		bcd(out, Long.parseLong(time(new Date())), 7);
		text(out, o.car.vehicleNo);
		text(out, "QD" + o.car.terminalID);
		return push(tid, 0x8f, out.toByteArray());
	}

	/** Order cancelled by the driver's side (0x97): order number(2), reason(1). */
	public synchronized boolean sendCancel(String tid) {
		Order o = orders.get(tid);
		if (o == null || !o.isOpen()) {
			return false;
		}
		o.state = ORDER_NONE;
		byte[] c = {(byte) (o.orderNum >> 8), (byte) o.orderNum, CmdUtils.ACK_RES_DRIVER_CANCEL};
		return push(tid, 0x97, c);
	}

	/** Centre text (0x89): length(2), GBK text. */
	public synchronized boolean sendText(String tid, String words) {
		byte[] b = gbk(words);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(b.length >> 8);
		out.write(b.length);
		out.write(b, 0, b.length);
		return push(tid, 0x89, out.toByteArray());
	}

	/** Media message (0x87): location(24), type(1), text, to-name, from-name (lengths 1 byte). */
	public synchronized boolean sendMedia(String tid, String words) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bcd(out, Long.parseLong(time(new Date())), 7);
		for (int i = 7; i < 24; i++) {
			out.write(0);
		}
		out.write(CmdUtils.MSG_TYPE_TEXT);
		text(out, words);
		text(out, tid);
		text(out, CENTER);
		return push(tid, 0x87, out.toByteArray());
	}

	/** Pass-through data (0x95): type(1), from-name (length 1 byte), data length(2), GBK data. */
	public synchronized boolean sendTrans(String tid, String words) {
		byte[] b = gbk(words);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		text(out, CENTER);
		out.write(b.length >> 8);
		out.write(b.length);
		out.write(b, 0, b.length);
		return push(tid, 0x95, out.toByteArray());
	}

	/** The next call-car is answered with failure and this reason. */
	public synchronized void failNextCall(String reason) {
		failReason = reason;
	}

	/** A typed command, sent to every terminal heard so far: grab, finish km fare, cancel,
	 * text words, media words, trans words, fail reason. */
	public void command(String line) {
		if (line.trim().length() == 0) {
			return;
		}
		String[] p = line.trim().split("\\s+", 2);
		String arg = p.length > 1 ? p[1] : "";
		if (p[0].equals("fail")) {
			failNextCall(arg);
			return;
		}
		for (String tid : terminals()) {
			boolean done;
			if (p[0].equals("grab")) {
				done = sendGrab(tid);
			} else if (p[0].equals("finish")) {
				String[] a = (arg + " 0 0").trim().split("\\s+");
				done = sendFinish(tid, Double.parseDouble(a[0]), Double.parseDouble(a[1]));
			} else if (p[0].equals("cancel")) {
				done = sendCancel(tid);
			} else if (p[0].equals("text")) {
				done = sendText(tid, arg);
			} else if (p[0].equals("media")) {
				done = sendMedia(tid, arg);
			} else if (p[0].equals("trans")) {
				done = sendTrans(tid, arg);
			} else {
				log("commands: grab | finish <km> <fare> | cancel | text|media|trans <words> | fail <reason>");
				return;
			}
			if (!done) {
				log(p[0] + ": nothing to do for " + tid);
			}
		}
	}

	/* ---------------- state for tests ---------------- */

	public synchronized List<String> terminals() {
		return new ArrayList<String>(addresses.keySet());
	}

	public synchronized Order lastOrder(String tid) {
		return orders.get(tid);
	}

	public List<Frame> received() {
		synchronized (received) {
			return new ArrayList<Frame>(received);
		}
	}

	public synchronized List<Frame> sent() {
		return new ArrayList<Frame>(sent);
	}

	/** Waits for the next frame with this command heard after this call's start index (0 = any). */
	public Frame await(int cmd, int fromIndex, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (received) {
			while (true) {
				for (int i = fromIndex; i < received.size(); i++) {
					if (received.get(i).cmd == cmd) {
						return received.get(i);
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return null;
				}
				received.wait(left);
			}
		}
	}

	public Car nearestCar(double lat, double lng) {
		LatLng at = new LatLng(lat, lng);
		Car best = null;
		try {
			Reader r = new InputStreamReader(new FileInputStream(CARS_FILE), "UTF-8");
			Car[] cars = new Gson().fromJson(r, Car[].class);
			r.close();
			for (Car car : cars) {
				if (car.state == CmdUtils.CAR_UNLOAD && (best == null
						|| Places.distance(new LatLng(car.carLat, car.carLng), at)
						< Places.distance(new LatLng(best.carLat, best.carLng), at))) {
					best = car;
				}
			}
		} catch (IOException e) {
			log("cannot read " + CARS_FILE + ": " + e);
		}
		return best;
	}

	/* ---------------- bytes ---------------- */

	private synchronized boolean push(String tid, int cmd, byte[] content) {
		SocketAddress to = addresses.get(tid);
		if (to == null || socket == null) {
			return false;
		}
		Frame f = new Frame(cmd, ++serial, tid, content);
		byte[] frame = CmdUtils.getCmdBytes(f.serial, (byte) cmd, tid, content);
		try {
			socket.send(new DatagramPacket(frame, frame.length, to));
		} catch (IOException e) {
			log("send failed: " + e);
			return false;
		}
		sent.add(f);
		log("-> " + f);
		return true;
	}

	/** Reply head: the request's serial(2) and, unless negative, a result(1). */
	private static ByteArrayOutputStream reply(short sn, int result) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(sn >> 8);
		out.write(sn);
		if (result >= 0) {
			out.write(result);
		}
		return out;
	}

	/** Length byte then the GBK bytes. */
	private static void text(ByteArrayOutputStream out, String s) {
		byte[] b = gbk(s);
		out.write(b.length);
		out.write(b, 0, b.length);
	}

	/** value as 2n decimal digits, two per byte. */
	private static void bcd(ByteArrayOutputStream out, long value, int n) {
		String d = String.format("%0" + (2 * n) + "d", value);
		for (int i = 0; i < n; i++) {
			out.write((d.charAt(2 * i) - '0') << 4 | (d.charAt(2 * i + 1) - '0'));
		}
	}

	/** 4 BCD bytes holding degrees x 100000. */
	private static double deg(byte[] c, int i) {
		long v = 0;
		for (int k = i; k < i + 4; k++) {
			v = v * 100 + ((c[k] >> 4) & 0x0f) * 10 + (c[k] & 0x0f);
		}
		return v / 100000.0;
	}

	private static byte[] gbk(String s) {
		try {
			return s.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private static String gbk(byte[] c, int i, int n) {
		try {
			return new String(c, i, n, "GBK");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private static String time(Date d) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(d);
	}

	private static void log(String s) {
		System.out.println("[dispatch] " + s);
	}

	public static void main(String[] args) throws IOException {
		DispatchServer server = new DispatchServer().start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			if (line.trim().equals("quit")) {
				break;
			}
			try {
				server.command(line);
			} catch (RuntimeException e) {
				log("bad command: " + e);
			}
		}
		server.stop();
	}
}
