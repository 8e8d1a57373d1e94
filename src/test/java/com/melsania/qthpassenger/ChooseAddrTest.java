/*
 * Exercises the address chooser through Robolectric: a tap on the start or destination field of
 * MainActivity opens ChooseAddrActivity, the test waits for its list to fill from the nearby
 * places or from a city search, taps a row, and passes the chooser's result back to the main
 * screen. The name, pick and giveBack helpers carry the shared steps. The checks then read the
 * main screen's field text and the start or end PositionEntity kept in main.baseApplication, which
 * is where a pick ends up.
 */
package com.melsania.qthpassenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.melsania.qthpassenger.beans.PositionEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

public class ChooseAddrTest extends AppTestBase {

	@Test
	public void theStartIsPickedFromThePlacesNearestFirst() {
		MainActivity main = startApp();
		main.findViewById(R.id.tv_src).performClick();
		ChooseAddrActivity chooser = follow(main, ChooseAddrActivity.class);
		// The chooser gets the main screen's current location as the "bdlocation" extra; the
		// latitude shows it is the one found at start.
		BDLocation at = chooser.getIntent().getParcelableExtra("bdlocation");
		assertEquals(36.0671, at.getLatitude(), 1e-6);
		ListView list = chooser.findViewById(R.id.recommend_list);
		// The rows come in once the reverse geocode answer arrives; the three names checked next
		// are in nearest-first order.
		await("the places nearby", () -> list.getAdapter().getCount() > 2);
		assertEquals("市政府大楼", name(list, 0));
		assertEquals("青岛音乐厅", name(list, 1));
		assertEquals("五四广场", name(list, 2));
		// Row 1 rather than row 0 is picked, so the checks show that the tapped row reaches the
		// main screen and not simply the first one.
		PositionEntity picked = pick(main, chooser, list, 1);
		assertEquals("青岛音乐厅", ((TextView) main.findViewById(R.id.tv_src)).getText().toString());
		assertEquals(picked.getName(), main.baseApplication.getStartPositionEntity().getName());
		assertEquals(120.3805, main.baseApplication.getStartPositionEntity().getLongitude(), 1e-6);
	}

	@Test
	public void theDestinationIsSearchedInTheCityAsYouType() {
		MainActivity main = startApp();
		main.findViewById(R.id.tv_des).performClick();
		ChooseAddrActivity chooser = follow(main, ChooseAddrActivity.class);
		// img_back finishes the chooser without a pick; giveBack still delivers whatever result it
		// set, and the end position must stay null.
		chooser.findViewById(R.id.img_back).performClick(); // back without a pick: nothing changes
		giveBack(main, chooser);
		assertEquals(null, main.baseApplication.getEndPositionEntity());
		main.findViewById(R.id.tv_des).performClick();
		chooser = follow(main, ChooseAddrActivity.class);
		ListView list = chooser.findViewById(R.id.recommend_list);
		// Before anything is typed, the destination list holds the city's places, exactly 20 rows.
		await("the city's places", () -> list.getAdapter().getCount() == 20);
		EditText keyword = chooser.findViewById(R.id.destination_edittext);
		keyword.setText("广场");
		await("the search", () -> list.getAdapter().getCount() == 2);
		assertEquals("五四广场", name(list, 0));
		assertEquals("万达广场", name(list, 1));
		// A keyword with no match only shows the query_no_result toast; the two rows of the last
		// good search stay.
		keyword.setText("广场xyz");
		await("no result", () -> main.getString(R.string.query_no_result).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("a failed search keeps the list", 2, list.getAdapter().getCount());
		pick(main, chooser, list, 1);
		assertEquals("万达广场", ((TextView) main.findViewById(R.id.tv_des)).getText().toString());
		PositionEntity end = main.baseApplication.getEndPositionEntity();
		assertEquals("万达广场", end.getName());
		assertEquals(36.096, end.getLatitue(), 1e-6);
		assertEquals(120.383, end.getLongitude(), 1e-6);
	}

	@Test
	public void aSuccessfulAnswerWithoutPlacesEmptiesTheRows() {
		MainActivity main = startApp();
		main.findViewById(R.id.tv_src).performClick();
		ChooseAddrActivity chooser = follow(main, ChooseAddrActivity.class);
		ListView list = chooser.findViewById(R.id.recommend_list);
		await("the places nearby", () -> list.getCount() > 2);
		// Result objects built empty carry no places, and the list must drop its old rows rather
		// than keep them.
		chooser.onGetReverseGeoCodeResult(new ReverseGeoCodeResult());
		assertEquals("rows the list shows", 0, list.getCount());
		((EditText) chooser.findViewById(R.id.destination_edittext)).setText("广场");
		await("the search", () -> list.getCount() == 2);
		chooser.onGetPoiResult(new PoiResult());
		assertEquals("rows the list shows", 0, list.getCount());
	}

	/** The name a row shows. */
	private static String name(ListView list, int row) {
		// A null convertView makes the adapter build a fresh row, so the name comes from the
		// adapter's data at that position.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_poi_name)).getText().toString();
	}

	/**
	 * Robolectric does not deliver a finished activity's result by itself: receiveResult hands the
	 * chooser's code and intent to the main screen, and Host.run(300) lets its handling finish.
	 * The assert makes sure the chooser really finished first.
	 */
	private static void giveBack(MainActivity main, ChooseAddrActivity chooser) {
		assertTrue(chooser.isFinishing());
		shadowOf(main).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		Host.run(300);
	}

	/** Taps a row and hands the chooser's result back to the main screen, as Android does. */
	private static PositionEntity pick(MainActivity main, ChooseAddrActivity chooser, ListView list, int row) {
		// performItemClick with the row's view, its position and id 0 fires the chooser's item
		// listener as a real tap would.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		giveBack(main, chooser);
		// The picked place comes back as the serializable "PositionEntity" extra; it is returned
		// so the caller can compare it with what the app stored.
		return (PositionEntity) shadowOf(chooser).getResultIntent().getSerializableExtra("PositionEntity");
	}
}
