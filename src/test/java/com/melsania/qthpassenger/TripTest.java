/*
 * Drives the passenger app's trip screen, ShowTaxiActivity, under Robolectric against the dispatch
 * server object. grabbed() binds PHONE, answers the destination picker with 五四广场, calls a car and
 * has the server grab the order. It then returns the screen MainActivity opens, and most tests
 * start there. They compare the map overlays as a string before and after boarding, follow the
 * call-driver permission path, check cancel bytes on the wire against the server's answer, and
 * confirm server-pushed cancel and finish dialogs, which dialogOf finds and confirm presses.
 */
package com.melsania.qthpassenger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.melsania.qthpassenger.base.BaseApplication;
import com.melsania.qthpassenger.base.MessageEvent;
import com.melsania.qthpassenger.beans.OrderReply;
import com.melsania.qthpassenger.constants.Constants;
import com.melsania.qthpassenger.beans.PositionEntity;
import com.melsania.qthpassenger.utils.CmdUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.DispatchServer;
import standin.Host;

/** Jobs 8 and 9: the grabbed order and the trip screen. */
public class TripTest extends AppTestBase {
	/** Calls a car through the app to 五四广场; the nearest car grabs it: the screen MainActivity opens. */
	private ShowTaxiActivity grabbed() {
		bindPhone(PHONE);
		MainActivity main = startApp();
		Button call = main.findViewById(R.id.btn_call_car);
		await("the service company", call::isEnabled);
		// This click starts the destination picker; receiveResult answers that started Intent with
		// RESULT_OK and a PositionEntity, as if 五四广场 at 36.0632,120.3849 were chosen. Its latitude
		// is the route end the boarding tests read.
		main.findViewById(R.id.tv_des).performClick();
		PositionEntity des = new PositionEntity();
		des.setName("五四广场");
		des.setLatitue(36.0632);
		des.setLongitude(120.3849);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("PositionEntity", des));
		call.performClick();
		await("the order", () -> dispatch.lastOrder(PHONE) != null);
		// lastOrder is non-null only once the server's callCar has accepted the 0x0a frame.
		// sendGrab then gives the order to the nearest CAR_UNLOAD car and pushes 0x8c; it returns
		// false if no order is waiting or no free car is found.
		assertTrue(dispatch.sendGrab(PHONE));
		await("the trip screen", () -> shadowOf(main).peekNextStartedActivity() != null);
		return follow(main, ShowTaxiActivity.class);
	}

	@Test
	public void aGrabbedOrderShowsTheCarItsRouteToThePassengerAndCallsItsDriver() {
		ShowTaxiActivity trip = grabbed();
		assertEquals("鲁B12345", text(trip, R.id.tv_ack_car_num));
		// Before boarding the route runs from the car's position in the grab push,
		// 36.0690,120.3850, to the pickup at 36.0671,120.3826, with a car marker at the first
		// point and a person marker at the second.
		assertEquals("line 36.0690,120.3850>36.0671,120.3826 " + R.drawable.icon_car + "@36.0690 " + R.drawable.icon_man
				+ "@36.0671", map(trip));

		View phone = trip.findViewById(R.id.img_call_driver);
		phone.performClick(); // no CALL_PHONE yet: the app asks for it and places no call
		assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE},
				shadowOf(trip).getLastRequestedPermission().requestedPermissions);
		// Robolectric records the permission request as a started activity with this action; the
		// null next Intent then proves no dial Intent followed it.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(trip).getNextStartedActivity().getAction());
		assertNull(shadowOf(trip).getNextStartedActivity());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		phone.performClick();
		Intent dial = shadowOf(trip).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13900000011", dial.getDataString());
	}

	@Test
	public void boardingRoutesToTheDestinationPositionsMoveOneMarkerAndFinishingOpensTheRecords() {
		ShowTaxiActivity trip = grabbed();
		trip.findViewById(R.id.btn_boarding).performClick();
		confirm(dialogOf(trip, "您已上车?"));
		Host.run(100);
		String route = "line 36.0671,120.3826>36.0632,120.3849 " + R.drawable.icon_st + "@36.0671 " + R.drawable.icon_en + "@36.0632";
		assertEquals(route, map(trip));
		assertEquals(View.INVISIBLE, trip.findViewById(R.id.btn_boarding).getVisibility()); // once only
		// Two single location requests are sent rather than one: if a second fix added a marker, a
		// second my_position entry would show, so a single entry proves the fix moved the first
		// marker.
		for (int i = 0; i < 2; i++) {
			MessageEvent request = new MessageEvent();
			request.setCmdCode(CmdUtils.MY_CODE_REQUEST_LOCATION_ONCE);
			EventBus.getDefault().post(request);
			Host.run(100);
		}
		assertEquals(route + " " + R.drawable.my_position + "@36.0671", map(trip)); // one marker, moved
		assertEquals(16f, ((MapView) trip.findViewById(R.id.bmapView)).getMap().getMapStatus().zoom, 0);

		trip.findViewById(R.id.btn_finish_route).performClick();
		confirm(dialogOf(trip, "司机已准确送您到达目的地?"));
		assertEquals(RecordListActivity.class.getName(),
				shadowOf(trip).getNextStartedActivity().getComponent().getClassName());
		assertTrue(trip.isFinishing());
	}

	@Test
	public void cancellingWithAReasonReachesTheServerAndOnlySuccessClosesTheTrip() throws Exception {
		ShowTaxiActivity trip = grabbed();
		DispatchServer.Order order = dispatch.lastOrder(PHONE);
		trip.findViewById(R.id.txt_right).performClick();
		View confirm = trip.findViewById(R.id.btn_confirm);
		assertNotNull("the reason sheet", confirm);
		// Locked on the server because its synchronized handle() runs on the receive thread.
		// ORDER_FINISHED makes isOpen() false, so this 0x10 is answered with ACK_RES_FORBIDDEN.
		synchronized (dispatch) { // the server refuses now
			order.state = DispatchServer.ORDER_FINISHED;
		}
		// Only frames heard after this count are searched, so the second cancel below cannot match
		// this first 0x10.
		int from = dispatch.received().size();
		confirm.performClick();
		// With no reason radio checked the app sends 0x63; cancel() builds the expected order
		// number, reason and company id.
		assertArrayEquals(cancel(order.orderNum, 0x63), dispatch.await(0x10, from, 5000).content);
		await("the refusal", () -> dialogOf(trip, "操作被禁止") != null);
		assertFalse(trip.isFinishing());

		// Now open again, the order is set to ORDER_NONE by the server, which answers
		// ACK_RES_SUCCESS.
		synchronized (dispatch) {
			order.state = DispatchServer.ORDER_GRABBED;
		}
		((RadioButton) trip.findViewById(R.id.radio_reason_2)).setChecked(true);
		from = dispatch.received().size();
		confirm.performClick();
		assertArrayEquals(cancel(order.orderNum, 0x01), dispatch.await(0x10, from, 5000).content);
		await("the trip to close", trip::isFinishing);
	}

	@Test
	public void anOrderCancelledByTheServerShowsANoticeThatClosesTheTrip() throws Exception {
		ShowTaxiActivity trip = grabbed();
		assertTrue(dispatch.sendCancel(PHONE));
		String notice = "当前订单已经被取消,请再次叫车";
		await("the notice", () -> dialogOf(trip, notice) != null);
		confirm(dialogOf(trip, notice));
		assertTrue(trip.isFinishing());
	}

	@Test
	public void theTripsEndShowsTheFareAndOpensTheFeedback() throws Exception {
		ShowTaxiActivity trip = grabbed();
		// sendFinish works only on a grabbed order and sends km and fare as hundredths, 1250 and
		// 3000, in 3 BCD bytes each. The notice prints 12.5 and 30.0, while the feedback screen
		// below shows two decimals.
		assertTrue(dispatch.sendFinish(PHONE, 12.5, 30));
		String fare = "当前行程已结束,12.5公里,30.0元";
		await("the fare", () -> dialogOf(trip, fare) != null);
		confirm(dialogOf(trip, fare));
		FeedBackActivity feedBack = follow(trip, FeedBackActivity.class);
		assertTrue(trip.isFinishing());
		assertEquals("鲁B12345 12.50 30.00", text(feedBack, R.id.tv_feed_back_car_num) + " "
				+ text(feedBack, R.id.tv_feed_back_mile) + " " + text(feedBack, R.id.tv_feed_back_fee));
	}

	@Test
	public void beforeTheFirstFixTheCarIsRoutedToThePickupAndTheRideStartsThere() {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		PositionEntity start = new PositionEntity();
		start.setLatitue(36.0671);
		start.setLongitude(120.3826);
		app.setStartPositionEntity(start);
		PositionEntity end = new PositionEntity();
		end.setLatitue(36.0632);
		end.setLongitude(120.3849);
		app.setEndPositionEntity(end);
		OrderReply order = new OrderReply();
		order.setAckLat(36.069);
		order.setAckLng(120.385);
		Intent intent = new Intent(app, ShowTaxiActivity.class).putExtra(Constants.HANDLER_KEY, 1).putExtra("order", order);
		ActivityController<ShowTaxiActivity> controller = Robolectric.buildActivity(ShowTaxiActivity.class, intent).setup();
		try {
			ShowTaxiActivity trip = controller.get();
			shadowOf(Looper.getMainLooper()).idle(); // MsgService not created yet: no location
			// There is no current location, yet the map equals the first test's: the car is routed
			// from the OrderReply's ack position to the application's start position.
			assertNull(app.getCurLocation());
			assertEquals("line 36.0690,120.3850>36.0671,120.3826 " + R.drawable.icon_car + "@36.0690 " + R.drawable.icon_man
					+ "@36.0671", map(trip));
			trip.findViewById(R.id.btn_boarding).performClick();
			dialogOf(trip, "您已上车?").findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("line 36.0671,120.3826>36.0632,120.3849 " + R.drawable.icon_st + "@36.0671 " + R.drawable.icon_en
					+ "@36.0632", map(trip));
		} finally {
			// Done in finally so the activity is paused, stopped and destroyed even when an
			// assertion fails.
			controller.pause().stop().destroy();
		}
	}

	/** The map's overlays: "line from>to" of the route, then each marker's "icon@lat". */
	private static String map(Activity trip) {
		StringBuilder sb = new StringBuilder();
		for (Overlay o : ((MapView) trip.findViewById(R.id.bmapView)).getMap().getOverlays()) {
			if (o instanceof Polyline) {
				List<LatLng> l = ((Polyline) o).getPoints();
				sb.append(String.format("line %.4f,%.4f>%.4f,%.4f", l.get(0).latitude, l.get(0).longitude,
						l.get(l.size() - 1).latitude, l.get(l.size() - 1).longitude));
			} else {
				sb.append(String.format(" %d@%.4f", ((Marker) o).getIcon().getResourceId(), ((Marker) o).getPosition().latitude));
			}
		}
		return sb.toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Cancel content: order number(2), reason(1), company id with its length. */
	private static byte[] cancel(short orderNum, int reason) {
		// The order number goes high byte first. For example, order 0x0102 with reason 0x01 gives
		// 01 02 01 05 'Q' 'D' '0' '0' '1', where 05 is the length of "QD001".
		return new byte[] {(byte) (orderNum >> 8), (byte) orderNum, (byte) reason, 5, 'Q', 'D', '0', '0', '1'};
	}

	/** The showing SweetAlertDialog of this screen with this text, or null. */
	private static SweetAlertDialog dialogOf(Activity owner, String text) {
		// Shown dialogs stay in ShadowDialog's list, so isShowing drops closed ones. The dialog's
		// context wraps the activity, so its base context names the owner, and the text must match
		// exactly. Returning null instead of failing lets await poll this.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d instanceof SweetAlertDialog && ((ContextWrapper) d.getContext()).getBaseContext() == owner
					&& text.equals(((SweetAlertDialog) d).getContentText())) {
				return (SweetAlertDialog) d;
			}
		}
		return null;
	}

	private static void confirm(SweetAlertDialog dialog) {
		// The dialog must be non-null, which is why callers await dialogOf first; the click goes
		// to the SweetAlert library's confirm_button.
		dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		Host.run(50);
	}
}
