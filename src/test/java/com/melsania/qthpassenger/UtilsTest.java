/*
 * Plain JUnit checks of Utils' time texts, key, check code, ack and pay texts and service dates.
 * The default time zone is set to Asia/Shanghai before each test and restored after it.
 */
package com.melsania.qthpassenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsania.qthpassenger.utils.Utils;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Plain JUnit: Utils has no Android dependency. */
public class UtilsTest {
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void inQingdao() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void timeTextsAndTheSmsKey() {
		Calendar c = Calendar.getInstance();
		c.set(2024, Calendar.MARCH, 5, 21, 8, 7);
		assertEquals("20240305210807", Utils.getTimeStr(c));
		assertEquals("2024-03-05 21:08:07", Utils.getTime(c));
		// md5sum of "2024-03-05 21:08:07": 32 lowercase hex digits, the leading zero kept
		assertEquals("0840190ffa06b6c30da3fd40738f403f", Utils.getKey(c));
	}

	@Test
	public void checkCodeIsFourDigits() {
		for (int i = 0; i < 20; i++) {
			assertTrue(Utils.getCheckCode().matches("[0-9]{4}"));
		}
	}

	@Test
	public void ackResultTextIsEmptyOnlyForUnknownCodes() {
		assertEquals("", Utils.ackResult2Str(0));
		assertEquals("", Utils.ackResult2Str(255));
		for (int known : new int[] { 2, 3, 4, 11, 15 }) {
			assertFalse(Utils.ackResult2Str(known).isEmpty());
		}
	}

	@Test
	public void serviceDatesAndPayState() {
		// The +0800 suffix does not shift the result: the two stamps differ by 100000000 ms, that
		// is 27 h 46 min 40 s, exactly the gap from 13:33:20 to 17:20:00 the next day. A string
		// not in the /Date( form comes back as is.
		assertEquals("2024-12-18 13:33", Utils.parseDate2Str("/Date(1734500000000+0800)/"));
		assertEquals("2024-12-19 17:20", Utils.parseDate2Str("/Date(1734600000000)/"));
		assertEquals("2024-01-01 00:00:00", Utils.parseDate2Str("2024-01-01 00:00:00"));
		// Only 1 counts as paid; 0 and 2 both read as unpaid.
		assertEquals("已支付", Utils.orderPayState(1));
		assertEquals("未支付", Utils.orderPayState(0));
		assertEquals("未支付", Utils.orderPayState(2));
	}
}
