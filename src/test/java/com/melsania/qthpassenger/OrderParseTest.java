/*
 * Feeds hand-built frame contents to the OrderReply and OrderResult parsers, with no Android
 * screen or server involved. bytes() lays out numbers, raw bytes and length-prefixed GBK strings,
 * and bcd() packs decimal digits, so each test writes a content field by field, checks every
 * parsed field, and then has assertNullWhenCut check that null input and every shorter prefix give
 * null.
 */
package com.melsania.qthpassenger;

import static org.junit.Assert.*;

import com.melsania.qthpassenger.beans.OrderReply;
import com.melsania.qthpassenger.beans.OrderResult;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.function.Function;

import org.junit.Test;

/** The order frames' contents: grabbed (0x8c), order state (0x9a), trip finished (0x8f). */
public class OrderParseTest {

	@Test
	public void orderGrabbed() {
		// The order number is two bytes (0, 5 gives 5); coordinates are BCD read as
		// hundred-thousandths, so "12038500" becomes 120.385 and "03606900" becomes 36.069.
		byte[] c = bytes(0, 5, "鲁B12345", "013900000011", bcd("12038500"), bcd("03606900"), "13900000011");
		OrderReply r = OrderReply.parseFromBytes(c);
		assertEquals(5, (short) r.getOrderNum());
		assertEquals("鲁B12345|013900000011|13900000011", r.getAckCarNum() + "|" + r.getAckTerminal() + "|" + r.getAckPhone());
		assertEquals(120.385, r.getAckLng(), 1e-9);
		assertEquals(36.069, r.getAckLat(), 1e-9);
		assertNullWhenCut(c, OrderReply::parseFromBytes);
	}

	@Test
	public void orderState() {
		// The second byte pair is the order number and 11 the state; the coordinates use the same
		// scale, "12038260" giving 120.3826.
		byte[] c = bytes(0, 9, 0, 5, 11, "013900000011", bcd("12038260"), bcd("03606710"), bcd("12038490"),
				bcd("03606320"), "13800138000", "鲁B12345", "13900000011");
		OrderReply r = OrderReply.parseFromOrderStateBytes(c);
		assertEquals(5, (short) r.getOrderNum());
		assertEquals(11, r.getState());
		assertEquals("鲁B12345|13900000011", r.getAckCarNum() + "|" + r.getAckPhone());
		assertEquals(120.3826, r.getStartLng(), 1e-9);
		assertEquals(36.0671, r.getStartLat(), 1e-9);
		assertEquals(120.3849, r.getEndLng(), 1e-9);
		assertEquals(36.0632, r.getEndLat(), 1e-9);
		assertNullWhenCut(c, OrderReply::parseFromOrderStateBytes);

		// A content with state 0xef and ten zero bytes still parses: the state is kept and the car
		// number is null.
		OrderReply none = OrderReply.parseFromOrderStateBytes(bytes(0, 9, 0, 0, 0xef, new byte[10]));
		assertEquals(0xef, none.getState());
		assertNull(none.getAckCarNum());
	}

	@Test
	public void tripFinished() {
		// BCD "001250" and "003000" come back as the strings "1250" and "3000"; the four bytes 0,
		// 0, 1, 2 read big-endian give 1 * 256 + 2 = 258.
		byte[] c = bytes(0, 5, bcd("001250"), bcd("003000"), "13800138000", new byte[] {0, 0, 1, 2},
				bcd("20250102030405"), bcd("20250102034405"), "鲁B12345", "QD013900000011");
		OrderResult r = OrderResult.parseFromBytes(c);
		assertEquals(5, r.getOrderNum());
		assertEquals(1250, Integer.parseInt(r.getRealMile()));
		assertEquals(3000, Integer.parseInt(r.getRealFee()));
		assertEquals(258, r.getYingYunID());
		assertEquals("13800138000|20250102030405|20250102034405|鲁B12345|QD013900000011", r.getPassengerPhone() + "|"
				+ r.getBeginDate() + "|" + r.getEndDate() + "|" + r.getVehicleNo() + "|" + r.getYingYunZheng());
		assertNullWhenCut(c, OrderResult::parseFromBytes);
	}

	/** No input, and every shorter piece of a full content, gives null (and throws nothing). */
	private static void assertNullWhenCut(byte[] full, Function<byte[], Object> parse) {
		assertNull(parse.apply(null));
		// Every length from 0 to one short of the whole is tried, so a field cut anywhere must
		// give null and not throw.
		for (int n = 0; n < full.length; n++) {
			assertNull("first " + n + " bytes", parse.apply(Arrays.copyOf(full, n)));
		}
	}

	/** int: one byte; byte[]: as is; String: its GBK length (1 byte) and bytes. */
	private static byte[] bytes(Object... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object p : parts) {
			if (p instanceof Integer) {
				// ByteArrayOutputStream.write(int) keeps only the low eight bits, so values up to
				// 0xff are written as one byte.
				out.write((Integer) p);
				continue;
			}
			byte[] b = p instanceof String ? ((String) p).getBytes(Charset.forName("GBK")) : (byte[]) p;
			if (p instanceof String) {
				// The length prefix is a single byte, which holds the strings used here, all far
				// under 256 GBK bytes.
				out.write(b.length);
			}
			out.write(b, 0, b.length);
		}
		return out.toByteArray();
	}

	/** Decimal digits, two a byte. */
	private static byte[] bcd(String d) {
		byte[] b = new byte[d.length() / 2];
		for (int i = 0; i < b.length; i++) {
			// Each pair of digits is parsed as hex, so "12" becomes the byte 0x12; an odd last
			// digit is dropped by the length / 2.
			b[i] = (byte) Integer.parseInt(d.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
