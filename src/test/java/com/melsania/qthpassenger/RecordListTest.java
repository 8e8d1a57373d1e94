/*
 * Opens the trip records from menu item 0 for a bound number and checks the two rows the server
 * returns: car, time, start and end, and the paid or unpaid state with its colour and pay link.
 * Tapping the unpaid row's link must open FeedBackActivity with that order. A second test covers
 * launching with no bound number and with a number the server does not know. The default time zone
 * is set per test and put back after it.
 */
package com.melsania.qthpassenger;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melsania.qthpassenger.beans.OrderResult;
import com.melsania.qthpassenger.constants.Constants;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RecordListTest extends AppTestBase {
	/**
	 * Read when the instance is built, which JUnit does anew for each test, so the zone saved is
	 * the one from before the test.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void menuListsTheRecordsAndTheUnpaidOneGoesToFeedback() {
		// Record times are formatted in the default zone, so the expected time text only holds
		// with this zone set.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		bindPhone(PHONE);
		MainActivity main = startApp();
		menu(main, 0);
		RecordListActivity records = follow(main, RecordListActivity.class);
		ListView list = records.findViewById(R.id.record_list);
		await("the records", () -> list.getAdapter().getCount() == 2);

		View paid = list.getAdapter().getView(0, null, list);
		assertEquals("鲁B12345", text(paid, R.id.tv_car_num));
		assertEquals("2024-12-18 13:33", text(paid, R.id.tv_record_date));
		assertEquals("香港中路10号", text(paid, R.id.tv_start_addr));
		assertEquals("青岛火车站", text(paid, R.id.tv_end_addr));
		assertEquals("已支付", text(paid, R.id.tv_record_pay_state));
		assertEquals(records.getColor(R.color.green), ((TextView) paid.findViewById(R.id.tv_record_pay_state)).getCurrentTextColor());
		// A paid row keeps its pay link's space but hides it (INVISIBLE, not GONE).
		assertEquals(View.INVISIBLE, paid.findViewById(R.id.tv_record_goto_pay).getVisibility());

		View unpaid = list.getAdapter().getView(1, null, list);
		assertEquals("未支付", text(unpaid, R.id.tv_record_pay_state));
		assertEquals(records.getColor(R.color.red), ((TextView) unpaid.findViewById(R.id.tv_record_pay_state)).getCurrentTextColor());
		View pay = unpaid.findViewById(R.id.tv_record_goto_pay);
		assertEquals(View.VISIBLE, pay.getVisibility());
		pay.performClick();

		FeedBackActivity feedBack = follow(records, FeedBackActivity.class);
		OrderResult order = (OrderResult) feedBack.getIntent().getSerializableExtra(Constants.HANDLER_KEY);
		assertEquals(2, order.getOrderNum());
		assertEquals(PHONE, order.getPassengerPhone());
		// The feedback screen shows the unpaid order's car, with its mileage and fee from
		// hundredths as 6.30 and 18.50.
		assertEquals("鲁B23456", text(feedBack.getWindow().getDecorView(), R.id.tv_feed_back_car_num));
		assertEquals("6.30", text(feedBack.getWindow().getDecorView(), R.id.tv_feed_back_mile));
		assertEquals("18.50", text(feedBack.getWindow().getDecorView(), R.id.tv_feed_back_fee));
	}

	@Test
	public void noNumberFetchesNothingAndAnUnknownNumberHasNoRecords() {
		// Without a bound number nothing is fetched: only the no_record_list toast appears.
		RecordListActivity none = launch(RecordListActivity.class, new android.content.Intent());
		assertEquals(none.getString(R.string.no_record_list), ShadowToast.getTextOfLatestToast());

		bindPhone("13900000000");
		RecordListActivity unknown = launch(RecordListActivity.class, new android.content.Intent());
		// An unknown number gets a dialog saying no records were found, and the list stays empty.
		await("the no-record dialog", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("未查询到叫车信息!", ((SweetAlertDialog) dialog).getContentText());
		assertEquals(0, ((ListView) unknown.findViewById(R.id.record_list)).getAdapter().getCount());
	}
}
