/*
 * Runs the app's MsgService against the dispatch server over UDP. Host.advance triggers the
 * heartbeat and position sends. The tests then check that each server push is answered with a
 * frame opening with the push's serial, that unanswered positions stay in positonCacheHashMap and
 * are sent again byte for byte, and that a frame for another terminal is ignored. send() builds
 * raw frames with CmdUtils and sends them from a throwaway socket.
 */
package com.melsania.qthpassenger.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.melsania.qthpassenger.AppTestBase;
import com.melsania.qthpassenger.beans.Message;
import com.melsania.qthpassenger.constants.Constants;
import com.melsania.qthpassenger.utils.CmdUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.DispatchServer.Frame;
import standin.Host;

public class MsgServiceTest extends AppTestBase {

	@Test
	public void heartbeatPositionsAndServerPushesAreAnswered() throws Exception {
		// This call-car frame goes straight to the server under PHONE, so the number has an open
		// order before the app starts. sendCancel below returns false without one, and lastOrder
		// supplies the order number its reply must carry.
		send(Constants.SERVER_PORT, 0x0a, PHONE, CmdUtils.getCallCarDataContent(0, 0, "", new byte[24], 120.3826,
				36.0671, "五四广场", 120.354, 36.088, "台东步行街", 1, (byte) 0, "", 0, 0, "QD001"));
		assertNotNull(dispatch.await(0x0a, 0, 5000));
		bindPhone(PHONE);
		startApp();
		int from = dispatch.received().size();
		Host.advance(Duration.ofMillis(MsgService.TIME_HEART_BEAT + 1000));
		assertNotNull("heartbeat", dispatch.await(0x00, from, 5000));
		Frame position = dispatch.await(0x01, from, 5000);
		// Longitude sits at content byte 7 and latitude at byte 11, four BCD bytes each holding
		// degrees x 100000; the 2e-5 tolerance allows for rounding of the last digit.
		assertEquals(120.3826, bcd(position.content, 7) / 1e5, 2e-5);
		assertEquals(36.0671, bcd(position.content, 11) / 1e5, 2e-5);

		dispatch.sendText(PHONE, "欢迎乘车");
		assertReplied(0x09, 3);
		await("the centre text", () -> ShadowToast.showedToast("欢迎乘车"));
		dispatch.sendMedia(PHONE, "司机已出发");
		assertReplied(0x07, 3);
		int sent = dispatch.received().size();
		dispatch.sendMedia(PHONE, "司机".repeat(40)); // 160 bytes in GBK: its length byte is over 127
		// assertReplied searches from index 0 and would find the earlier 0x07 reply, so this
		// search starts after the frames counted just before the push.
		assertNotNull("reply to a long media text", dispatch.await(0x07, sent, 5000));
		dispatch.sendTrans(PHONE, "路况");
		assertReplied(0x15, 2);
		dispatch.sendCancel(PHONE);
		Frame reply = assertReplied(0x17, 4);
		assertEquals(dispatch.lastOrder(PHONE).orderNum, CmdUtils.byteArrayToShort(new byte[] {reply.content[2], reply.content[3]}));
	}

	@Test
	public void anUnansweredPositionIsSentAgainWithTheNextAndAnAnsweredOneIsDropped() throws Exception {
		bindPhone(PHONE);
		startApp();
		// The map is keyed by position serial, and an entry leaves once its 0x81 answer arrives,
		// so an empty map means every position sent so far was answered.
		Map<Short, Message> cache = Host.service(MsgService.class).positonCacheHashMap;
		await("answered positions dropped", () -> cache.isEmpty());
		// With the server's socket closed, the next position gets no 0x81 and stays in the map.
		dispatch.stop();
		Host.advance(Duration.ofMillis(Constants.BAIDU_LCATION_TIME_STEP));
		Host.run(300);
		Map<Short, Message> lost = new HashMap<>(cache);
		assertFalse("the unanswered position is kept", lost.isEmpty());
		int from = dispatch.received().size();
		dispatch.start();
		Host.advance(Duration.ofMillis(Constants.BAIDU_LCATION_TIME_STEP));
		for (Short serial : lost.keySet()) {
			await("position " + serial + " sent again", () -> find(0x01, serial, from) != null);
			assertArrayEquals(lost.get(serial).getContentBytes(), find(0x01, serial, from).content);
		}
		await("all answered positions dropped", () -> cache.isEmpty());
	}

	@Test
	public void aFrameForAnotherTerminalIsDropped() throws Exception {
		bindPhone(PHONE);
		startApp();
		int port = Host.service(MsgService.class).socket.getLocalPort();
		int from = dispatch.received().size();
		send(port, 0x89, "13900000000", text("别人的消息"));
		Host.run(1000);
		assertFalse(ShadowToast.showedToast("别人的消息"));
		// A timeout of 0 scans the frames heard so far once, without waiting.
		assertNull(dispatch.await(0x09, from, 0));
		send(port, 0x89, PHONE, text("你的消息"));
		await("own text", () -> ShadowToast.showedToast("你的消息"));
		assertNotNull(dispatch.await(0x09, from, 5000));
	}

	/** The app's answer to the server's last push: it carries the push's serial first. */
	private Frame assertReplied(int cmd, int length) throws InterruptedException {
		List<Frame> sent = dispatch.sent();
		Frame push = sent.get(sent.size() - 1);
		Frame reply = dispatch.await(cmd, 0, 5000);
		assertNotNull(String.format("reply 0x%02x", cmd), reply);
		assertEquals(length, reply.content.length);
		assertEquals(push.serial, CmdUtils.byteArrayToShort(reply.content));
		return reply;
	}

	private Frame find(int cmd, short serial, int from) {
		List<Frame> frames = dispatch.received();
		for (Frame f : frames.subList(from, frames.size())) {
			if (f.cmd == cmd && f.serial == serial) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Each nibble is one decimal digit: 12 03 82 60 gives 12038260, which the caller divides by
	 * 1e5 to get 120.3826.
	 */
	private static long bcd(byte[] c, int i) {
		long v = 0;
		for (int k = i; k < i + 4; k++) {
			v = v * 100 + (c[k] >> 4 & 0x0f) * 10 + (c[k] & 0x0f);
		}
		return v;
	}

	/**
	 * Centre-text content is a two-byte length with only the low byte set, then the GBK text;
	 * "你的消息" is 8 bytes, giving 00 08 followed by the text.
	 */
	private static byte[] text(String s) throws Exception {
		byte[] b = s.getBytes("GBK");
		byte[] c = new byte[b.length + 2];
		c[1] = (byte) b.length;
		System.arraycopy(b, 0, c, 2, b.length);
		return c;
	}

	private static void send(int port, int cmd, String terminal, byte[] content) throws Exception {
		byte[] f = CmdUtils.getCmdBytes((short) 7, (byte) cmd, terminal, content);
		try (DatagramSocket s = new DatagramSocket()) {
			s.send(new DatagramPacket(f, f.length, InetAddress.getByName(Constants.SERVER_IP), port));
		}
	}
}
