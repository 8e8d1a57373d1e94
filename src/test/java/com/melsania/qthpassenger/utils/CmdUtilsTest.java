/*
 * Plain JUnit checks of CmdUtils: a frame built by getCmdBytes is parsed back field by field, and
 * times, coordinates and distances are packed as BCD. Each content builder is compared byte by
 * byte at fixed offsets, including null and over-long inputs.
 */
package com.melsania.qthpassenger.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class CmdUtilsTest {
	private static final String PHONE = "13800138000";

	@Test
	public void framesRoundTripThroughTheParsers() {
		byte[] f = CmdUtils.getCmdBytes((short) 0x81ff, (byte) 0x8a, PHONE, new byte[] {1, 2, 3});
		// The frame is 28 bytes for an 11-digit terminal id and 3 content bytes, between the 7d 7d
		// head and the 7e 7e tail.
		assertEquals(2 + 2 + 1 + 1 + 1 + 1 + 11 + 2 + 3 + 1 + 2, f.length);
		assertArrayEquals(new byte[] {0x7d, 0x7d}, Arrays.copyOfRange(f, 0, 2));
		assertArrayEquals(new byte[] {0x7e, 0x7e}, Arrays.copyOfRange(f, f.length - 2, f.length));
		// 0x81ff has its top bit set, so it must come back as the same negative short, and 0x8a
		// must come back as 138 rather than a negative byte.
		assertEquals((short) 0x81ff, CmdUtils.parseSerilNo(f));
		assertEquals(0x8a, CmdUtils.parseCmdCode(f));
		assertEquals(PHONE, CmdUtils.parseTernimalId(f));
		assertArrayEquals(new byte[] {1, 2, 3}, CmdUtils.parseCmdContent(f));
		assertEquals(0, CmdUtils.parseCmdContent(CmdUtils.getCmdBytes((short) 1, (byte) 0, PHONE, null)).length);
		assertNull(CmdUtils.getCmdBytes((short) 1, (byte) 0, null, null));
		// Truncated frames are refused: 5 bytes short gives null content and 12 bytes give cmd -1;
		// DispatchServer.handle drops frames on exactly these values.
		assertNull("a cut frame", CmdUtils.parseCmdContent(Arrays.copyOf(f, f.length - 5)));
		assertEquals(-1, CmdUtils.parseCmdCode(Arrays.copyOf(f, 12)));
	}

	@Test
	public void timesAndCoordinatesAreBcd() {
		String time = Utils.getTimeStr(new GregorianCalendar(2024, Calendar.MARCH, 5, 9, 7, 3));
		assertArrayEquals(bytes(0x20, 0x24, 0x03, 0x05, 0x09, 0x07, 0x03), CmdUtils.getTimeBytes(time));
		assertEquals("2024-03-05 09:07:03", CmdUtils.parseTimeFromRecvContent(CmdUtils.getTimeBytes(time)));
		// The result is 24 bytes: the 7-byte time, longitude at byte 7 and latitude at byte 11 as
		// degrees x 100000, then 35.5 x 10 as 03 55.
		byte[] loc = CmdUtils.getLocationBytes(time, 120.3826, 36.0671, 35.5, 12, (byte) 1, 90, (byte) 0, (byte) 80);
		assertEquals(24, loc.length);
		assertArrayEquals(bytes(0x12, 0x03, 0x82, 0x60, 0x03, 0x60, 0x67, 0x10, 0x03, 0x55), Arrays.copyOfRange(loc, 7, 17));
		assertEquals(1, loc[19]);
		assertEquals(80, loc[23]);
		assertArrayEquals(bytes(0x00, 0x12, 0x50), CmdUtils.getDistanceBytes(12.5));
		// 36.053 * 100000 is 3605299.99... in binary floating point: it must not be cut to 36.05299
		assertArrayEquals(bytes(0x03, 0x60, 0x53, 0x00), CmdUtils.getLatBytes(36.053));
	}

	@Test
	public void callCarContentCarriesStartDestinationAndCompany() throws Exception {
		byte[] loc = new byte[24];
		byte[] c = CmdUtils.getCallCarDataContent(120.3826, 36.0671, "市南区", loc, 120.38, 36.06, "五四广场",
				120.354, 36.088, "台东", 2, (byte) 1, "20240305090703", 5, 12.5, "QD001");
		int i = 24;
		// The start, 120.38 and 36.06, becomes 12038000 and 3606000 in four BCD bytes each. It is
		// followed by 8, the GBK length of 五四广场 at two bytes per character.
		assertArrayEquals(bytes(0x12, 0x03, 0x80, 0x00, 0x03, 0x60, 0x60, 0x00, 8), Arrays.copyOfRange(c, i, i + 9));
		assertEquals("五四广场", new String(c, i + 9, 8, "GBK"));
		// The step of 17 is 8 coordinate bytes, the length byte and 8 name bytes; the end's step
		// of 13 uses a 4-byte name.
		i += 17;
		assertArrayEquals(bytes(0x12, 0x03, 0x54, 0x00, 0x03, 0x60, 0x88, 0x00, 4), Arrays.copyOfRange(c, i, i + 9));
		assertEquals("台东", new String(c, i + 9, 4, "GBK"));
		i += 13;
		// Next come the int 2, the byte 1, the 7-byte time, the int 5, 12.5 as 00 12 50, and 5,
		// the length of "QD001", which ends the content.
		assertArrayEquals(bytes(2, 1, 0x20, 0x24, 0x03, 0x05, 0x09, 0x07, 0x03, 5, 0x00, 0x12, 0x50, 5),
				Arrays.copyOfRange(c, i, i + 14));
		assertEquals("QD001", new String(c, i + 14, 5, "GBK"));
		assertEquals(i + 19, c.length);
		// no start given: the current position and its address
		c = CmdUtils.getCallCarDataContent(120.3826, 36.0671, "市南区", loc, 0, 0, null, 120.354, 36.088, "台东", 1,
				(byte) 0, "", 0, 0, "QD001");
		assertArrayEquals(bytes(0x12, 0x03, 0x82, 0x60, 0x03, 0x60, 0x67, 0x10, 6), Arrays.copyOfRange(c, 24, 33));
		assertEquals("市南区", new String(c, 33, 6, "GBK"));
	}

	@Test
	public void cancelOrderStateAndFeedbackContents() throws Exception {
		assertArrayEquals(bytes(0x01, 0x02, 99, 5, 'Q', 'D', '0', '0', '1'),
				CmdUtils.getCancelCallCarBytes((short) 0x0102, (byte) 99, "QD001"));
		byte[] q = CmdUtils.getQueryOrderStateContent(PHONE, "QD001", 2);
		assertEquals(11, q[0]);
		assertEquals(PHONE, new String(q, 1, 11, "US-ASCII"));
		assertArrayEquals(bytes(5, 'Q', 'D', '0', '0', '1', 2), Arrays.copyOfRange(q, 12, q.length));
		assertNull(CmdUtils.getQueryOrderStateContent(null, "QD001", 2));
		assertNull(CmdUtils.getQueryOrderStateContent(PHONE, null, 2));
		byte[] fb = CmdUtils.getUserFeedbackBytes((short) 7, 5, "很好", "QD001");
		assertArrayEquals(bytes(0, 7, 5, 4), Arrays.copyOfRange(fb, 0, 4));
		assertEquals("很好", new String(fb, 4, 4, "GBK"));
		assertArrayEquals(bytes(5, 'Q', 'D', '0', '0', '1'), Arrays.copyOfRange(fb, 8, fb.length));
		// Null advice and a null company id become zero length bytes.
		assertArrayEquals(bytes(0, 7, 3, 0, 0), CmdUtils.getUserFeedbackBytes((short) 7, 3, null, null));
	}

	@Test
	public void aMediaTextOfOver127BytesKeepsItsLength() {
		String text = "司机".repeat(40); // 160 bytes in GBK
		byte[] m = CmdUtils.getMediaBytes(Utils.getTimeStr(Calendar.getInstance()), 120.3826, 36.0671, 0, 0, (byte) 1, 0,
				(byte) 0, (byte) 80, CmdUtils.MSG_TYPE_TEXT, text);
		assertEquals(24 + 1 + 1 + 160, m.length);
		// 160 is -96 as a signed byte, so the length is read with & 0xff. parseRecvMediaStr
		// getting the whole text back shows it reads that byte as unsigned too.
		assertEquals(160, m[25] & 0xff);
		assertEquals(text, CmdUtils.parseRecvMediaStr(m));
	}

	/**
	 * The ints are narrowed to bytes, so values such as 0x82 need no casts.
	 */
	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			b[i] = (byte) values[i];
		}
		return b;
	}
}
