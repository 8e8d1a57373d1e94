/*
 * Checks how the main screen depends on the service company for the located district, how a trip
 * already under way is reopened, and how cars nearby are drawn as map markers. The tests drive the
 * app through Robolectric and talk to the dispatch server object from AppTestBase: dispatch.await
 * is given a command code, a start index into the frames received so far and a wait in
 * milliseconds, and returns the matching frame or null. Command 0x1a is the order-state query, as
 * the check against getQueryOrderStateContent shows. The markers and moveMap helpers read and move
 * the Baidu map.
 */
package com.melsania.qthpassenger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.melsania.qthpassenger.constants.Constants;
import com.melsania.qthpassenger.utils.CmdUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

public class CompanyAndCarsTest extends AppTestBase {

	@Test
	public void aDistrictWithoutCompanyShowsNoServiceAndAsksNoOrderState() throws Exception {
		// A temporary properties file places the user in another city's district; the finally
		// block clears the property and deletes the file so later tests see the default location
		// again.
		Path location = Files.createTempFile("location", ".properties");
		Files.write(location, Arrays.asList("latitude=36.661", "longitude=117.022", "province=山东省", "city=济南市",
				"district=历下区", "locationDescribe=在泉城广场附近"), StandardCharsets.UTF_8);
		System.setProperty("standin.location", location.toString());
		try {
			bindPhone(PHONE);
			MainActivity main = startApp();
			Button call = main.findViewById(R.id.btn_call_car);
			// With no company for that district, the call button shows no_service and stays
			// disabled.
			await("no service", () -> call.getText().toString().equals(main.getString(R.string.no_service)));
			assertFalse(call.isEnabled());
			assertEquals("历下区", ((TextView) main.findViewById(R.id.tv_custom_title)).getText().toString());
			Host.run(500);
			// A wait of 0 after half a second of running: no order-state query was sent, since
			// there is no company to ask it of.
			assertNull(dispatch.await(0x1a, 0, 0));
		} finally {
			System.clearProperty("standin.location");
			Files.delete(location);
		}
	}

	@Test
	public void companyDetailsThatCannotBeReadMeanNoService() {
		MainActivity main = startApp();
		Button call = main.findViewById(R.id.btn_call_car);
		await("the service company", call::isEnabled);
		android.os.Message details = new android.os.Message(); // what the unzip page hands back
		details.what = MainActivity.HANDLER_CODE_COMPANY_INFO_UNZIPPED;
		// "{}" has none of the company's fields, so after the handler runs the button must fall
		// back to no_service even though a company was found before.
		details.getData().putString(Constants.HANDLER_KEY, "{}");
		main.baseHandler.sendMessage(details);
		Host.run(50);
		assertFalse(call.isEnabled());
		assertEquals(main.getString(R.string.no_service), call.getText().toString());
	}

	@Test
	public void aRunningTripIsReopenedFromTheOrderState() throws Exception {
		// A call-car content framed with command 0x0a is sent straight to the server's address, so
		// the server holds an order for PHONE before the app starts; sendGrab then has a car take
		// it.
		byte[] content = CmdUtils.getCallCarDataContent(0, 0, "", new byte[24], 120.3826, 36.0671, "五四广场", 120.354,
				36.088, "台东步行街", 1, (byte) 0, "", 0, 0, "QD001");
		byte[] frame = CmdUtils.getCmdBytes((short) 1, (byte) 0x0a, PHONE, content);
		try (DatagramSocket s = new DatagramSocket()) {
			s.send(new DatagramPacket(frame, frame.length, InetAddress.getByName(Constants.SERVER_IP), Constants.SERVER_PORT));
		}
		assertNotNull(dispatch.await(0x0a, 0, 5000));
		assertTrue(dispatch.sendGrab(PHONE));
		bindPhone(PHONE);
		MainActivity main = startApp();
		// At start the app asks for that order's state, and the frame content must equal the one
		// built from the same phone, company and argument.
		assertArrayEquals(CmdUtils.getQueryOrderStateContent(PHONE, "QD001", 2), dispatch.await(0x1a, 0, 10000).content);
		// The state answer, with a car assigned, makes the main screen start ShowTaxiActivity,
		// which shows the grabbing car's vehicle number.
		await("the trip screen", () -> shadowOf(main).peekNextStartedActivity() != null);
		ShowTaxiActivity taxi = follow(main, ShowTaxiActivity.class);
		assertEquals(dispatch.lastOrder(PHONE).car.vehicleNo,
				((TextView) taxi.findViewById(R.id.tv_ack_car_num)).getText().toString());
	}

	@Test
	public void carsNearbyAreShownOnLocationAndWhereTheMapIsMoved() {
		MainActivity main = startApp();
		BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
		await("3 cars near 市南区", () -> markers(map).size() == 3);
		assertEquals(36.069, markers(map).get(0).getPosition().latitude, 1e-9);
		// Moving the map makes the app ask for cars around the new centre, so the marker set is
		// replaced: one car there, and a toast where there is none.
		moveMap(map, 36.10, 120.46);
		await("the one car there", () -> markers(map).size() == 1);
		assertEquals(36.103, markers(map).get(0).getPosition().latitude, 1e-9);
		moveMap(map, 36.661, 117.022);
		await("no car message", () -> ShadowToast.showedToast("附近没有空车"));
	}

	@Test
	public void carsNearbyAreQueriedAgainByTheTimer() {
		Host.run(300);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		try {
			Host.run(1500);
			MainActivity main = controller.get();
			BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
			await("3 cars", () -> markers(map).size() == 3);
			List<Marker> before = markers(map);
			// timer and check run on the wall clock: last query a step ago; resume ticks in 300 ms
			controller.pause();
			// Pushing the last query time back by one step makes the check at resume find a query
			// due; disjoint markers prove the three were drawn anew and not left over.
			main.timestampUpdateNearBy -= Constants.UPDATE_CAR_NEAR_BY_TIME_STEP;
			controller.resume();
			await("cars queried again", () -> markers(map).size() == 3 && Collections.disjoint(markers(map), before));
		} finally {
			// The activity is taken down in finally so its timer stops before the next test.
			controller.pause().stop().destroy();
		}
	}

	private static void moveMap(BaiduMap map, double lat, double lng) {
		map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(lat, lng)).zoom(18).build()));
	}

	/**
	 * Keeps only the Marker overlays, in the map's own order; the get(0) checks above rely on that
	 * order.
	 */
	private static List<Marker> markers(BaiduMap map) {
		List<Marker> markers = new ArrayList<>();
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		return markers;
	}
}
