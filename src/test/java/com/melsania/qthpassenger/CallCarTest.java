/*
 * Drives calling a car from the main screen against the dispatch server. Each test starts from
 * ready(): a bound number, the service company received and a destination handed in. Time moves
 * through Host.advance, so the 60 s countdown, its timeout dialog and the cancel link are checked
 * without real waiting.
 */
package com.melsania.qthpassenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melsania.qthpassenger.beans.PositionEntity;
import com.melsania.qthpassenger.constants.Constants;
import com.melsania.qthpassenger.utils.SharedPreferenceUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.DispatchServer;
import standin.Host;

public class CallCarTest extends AppTestBase {
	/**
	 * The length of the button's countdown, so advancing by it runs the whole wait.
	 */
	private static final Duration TIMEOUT = Duration.ofMillis(Constants.CALL_CAR_BUTTON_TIMEOUT);

	@Test
	public void theCallReachesTheServerAndTheButtonCountsDown() {
		MainActivity main = ready();
		Button call = main.findViewById(R.id.btn_call_car);
		call.performClick();
		await("the order", () -> dispatch.lastOrder(PHONE) != null);
		DispatchServer.Order order = dispatch.lastOrder(PHONE);
		// The order carries the start name shown in tv_src and the located coordinates, plus the
		// destination from setDestination.
		assertEquals(((TextView) main.findViewById(R.id.tv_src)).getText().toString(), order.startName);
		assertEquals(36.0671, order.startLat, 1e-5);
		assertEquals(120.3826, order.startLng, 1e-5);
		assertEquals("万达广场", order.endName);
		assertEquals(36.096, order.endLat, 1e-5);
		assertEquals(120.383, order.endLng, 1e-5);
		awaitToast(main, R.string.call_car_send_success);
		Host.advance(Duration.ofSeconds(1));
		assertFalse(call.isEnabled());
		String shown = call.getText().toString();
		// Strips every non-digit to read the seconds left from the button text.
		int left = Integer.parseInt(shown.replaceAll("\\D", ""));
		assertEquals(main.getString(R.string.wait_driver_accept, left), shown);
		// One second into a 60 s countdown, the shown value may be 59 or 58 depending on tick
		// rounding, so both pass.
		assertTrue("seconds left: " + left, left >= 58 && left < 60);
	}

	@Test
	public void noNumberEmptyStartOrDestinationOrNoCityStopTheCall() {
		MainActivity main = ready();
		Button call = main.findViewById(R.id.btn_call_car);
		// An empty stored number counts as no number, so the call opens SmsCheckActivity instead.
		SharedPreferenceUtils.putStringValue(main, Constants.SHARED_PRE_KEY_TEL_NUM, ""); // logged out
		call.performClick();
		assertEquals(SmsCheckActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		bindPhone(PHONE);
		TextView src = main.findViewById(R.id.tv_src);
		String start = src.getText().toString();
		src.setText("");
		// The checks run in the order number, start, destination, city. Each step restores the
		// field it emptied before, so the next check is the one reached.
		call.performClick();
		assertEquals(main.getString(R.string.call_car_src_not_null), ShadowToast.getTextOfLatestToast());
		src.setText(start);
		((TextView) main.findViewById(R.id.tv_des)).setText("");
		call.performClick();
		assertEquals(main.getString(R.string.call_car_des_not_null), ShadowToast.getTextOfLatestToast());
		setDestination(main);
		((TextView) main.findViewById(R.id.tv_custom_title)).setText("");
		call.performClick();
		assertEquals(main.getString(R.string.call_car_choose_city), ShadowToast.getTextOfLatestToast());
		Host.run(500);
		assertTrue(call.isEnabled());
		// None of the four refused attempts sent a 0x0a frame to the dispatch server.
		assertTrue(dispatch.received().stream().noneMatch(f -> f.cmd == 0x0a));
	}

	@Test
	public void aRefusedCallShowsTheReasonAndFreesTheButton() {
		MainActivity main = ready();
		Button call = main.findViewById(R.id.btn_call_car);
		// The server refuses the next call with this reason, which the app shows in a dialog.
		dispatch.failNextCall("附近暂无空车");
		call.performClick();
		await("the refusal", call::isEnabled);
		SweetAlertDialog reason = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("附近暂无空车", reason.getContentText());
		assertEquals(main.getString(R.string.call_car_now), call.getText().toString());
		Host.advance(TIMEOUT);
		// After a full timeout the latest dialog is still the refusal, so no timeout dialog
		// followed: the countdown had stopped.
		assertSame("the countdown was stopped", reason, ShadowDialog.getLatestDialog());
	}

	@Test
	public void noDriverInTimeShowsTheTimeoutDialog() {
		MainActivity main = ready();
		Button call = main.findViewById(R.id.btn_call_car);
		call.performClick();
		awaitToast(main, R.string.call_car_send_success);
		Host.advance(TIMEOUT);
		assertEquals("您的叫车请求无司机应答,请再次叫车", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
		assertTrue(call.isEnabled());
		assertEquals(main.getString(R.string.call_car_now), call.getText().toString());
	}

	@Test
	public void theCallIsCancelledFromTheTitle() {
		MainActivity main = ready();
		Button call = main.findViewById(R.id.btn_call_car);
		TextView cancel = main.findViewById(R.id.tv_custom_title_right);
		call.performClick();
		awaitToast(main, R.string.call_car_send_success);
		// The cancel link is still hidden 3 s after the send and is shown by 4 s.
		Host.advance(Duration.ofSeconds(3));
		assertFalse(cancel.getVisibility() == View.VISIBLE);
		Host.advance(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		awaitToast(main, R.string.cancel_call_car_success);
		// The server's record of the order is back to ORDER_NONE.
		assertEquals(DispatchServer.ORDER_NONE, dispatch.lastOrder(PHONE).state);
		assertTrue(call.isEnabled());
		assertEquals(main.getString(R.string.call_car_now), call.getText().toString());
		assertEquals(View.GONE, cancel.getVisibility());
	}

	/** The main screen with a bound number, the service company in and a destination chosen. */
	private MainActivity ready() {
		bindPhone(PHONE);
		MainActivity main = startApp();
		Button call = main.findViewById(R.id.btn_call_car);
		// Waits until the call button is enabled, which here marks that the service company has
		// arrived.
		await("the service company", call::isEnabled);
		setDestination(main);
		return main;
	}

	/** Hands MainActivity a destination as ChooseAddrActivity's result does. */
	private static void setDestination(MainActivity main) {
		PositionEntity end = new PositionEntity();
		end.setName("万达广场");
		end.setCity("青岛市");
		end.setLatitue(36.096);
		end.setLongitude(120.383);
		// These coordinates are the ones the first test expects as the order's destination.
		main.onActivityResult(MainActivity.REQUEST_CODE_DES, Activity.RESULT_OK, new Intent().putExtra("PositionEntity", end));
	}

	private static void awaitToast(MainActivity main, int text) {
		// Polls until the latest toast has exactly that string's text.
		await(main.getString(text), () -> main.getString(text).equals(ShadowToast.getTextOfLatestToast()));
	}
}
