/*
 * Opens FeedBackActivity with a trip built as the record list would pass it, checks the shown car,
 * mileage and fee, and checks the submit button. With a service company known, the rating and
 * advice go to the server as a 0x12 frame and the reply closes the screen; without one, only a
 * toast appears and no such frame is sent.
 */
package com.melsania.qthpassenger;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melsania.qthpassenger.beans.OrderResult;
import com.melsania.qthpassenger.constants.Constants;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.DispatchServer;
import standin.Host;

/** Job 10: rating a trip. */
public class FeedBackTest extends AppTestBase {

	/** An unpaid record's trip as RecordListActivity.gotoPay hands it on: 12.5 km, 30 yuan. */
	private FeedBackActivity open() {
		OrderResult trip = new OrderResult();
		trip.setOrderNum((short) 7);
		trip.setVehicleNo("鲁B12345");
		// Mileage and fee are given in hundredths as strings: 12.5 * 100 + "" is "1250.0" and 30.0
		// * 100 + "" is "3000.0", shown as "12.50" and "30.00".
		trip.setRealMile(12.5 * 100 + "");
		trip.setRealFee(30.0 * 100 + "");
		return launch(FeedBackActivity.class, new Intent().putExtra(Constants.HANDLER_KEY, trip));
	}

	@Test
	public void aRatingAndAdviceReachTheServerAndTheReplyClosesTheScreen() throws Exception {
		bindPhone(PHONE);
		MainActivity main = startApp();
		await("the service company", () -> main.baseApplication.getCompanyInfo() != null);
		FeedBackActivity screen = open();
		assertEquals("鲁B12345", text(screen, R.id.tv_feed_back_car_num));
		assertEquals("12.50", text(screen, R.id.tv_feed_back_mile));
		assertEquals("30.00", text(screen, R.id.tv_feed_back_fee));
		((RatingBar) screen.findViewById(R.id.rb_feed_back)).setRating(4);
		((TextView) screen.findViewById(R.id.et_feed_back_advise)).setText(" 司机很准时 ");
		// Only frames received after this index count, so the await matches the frame sent by this
		// tap and not an earlier one.
		int from = dispatch.received().size();
		screen.findViewById(R.id.btn_feed_back_submit).performClick();
		DispatchServer.Frame sent = dispatch.await(0x12, from, 5000);

		// Expected content: the order number in two bytes (0, 7), the rating 4, the advice's GBK
		// length in one byte and its bytes with the spaces trimmed, then the company ID with its
		// length 5.
		byte[] advice = "司机很准时".getBytes("GBK");
		ByteArrayOutputStream want = new ByteArrayOutputStream();
		want.write(new byte[] {0, 7, 4, (byte) advice.length});
		want.write(advice);
		want.write(new byte[] {5, 'Q', 'D', '0', '0', '1'});
		assertArrayEquals(want.toByteArray(), sent.content);
		await("the reply", screen::isFinishing);
		assertEquals(screen.getString(R.string.feed_back_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutAServiceCompanyNothingIsSent() {
		bindPhone(PHONE);
		Host.run(300);
		// The message service has sent its first frame, so a submit frame would have reached the
		// server; none with 0x12 may arrive.
		await("the message service", () -> !dispatch.received().isEmpty());
		FeedBackActivity screen = open();
		screen.findViewById(R.id.btn_feed_back_submit).performClick();
		Host.run(500);
		assertEquals(screen.getString(R.string.no_company_info), ShadowToast.getTextOfLatestToast());
		assertFalse(dispatch.received().stream().anyMatch(f -> f.cmd == 0x12));
		assertFalse(screen.isFinishing());
	}

	private static String text(FeedBackActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
