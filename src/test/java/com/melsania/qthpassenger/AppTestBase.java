package com.melsania.qthpassenger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melsania.qthpassenger.constants.Constants;
import com.melsania.qthpassenger.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.DispatchServer;
import standin.Host;
import standin.SoapServer;

/** Runs the app as a phone would (standin.Host), against the two stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	public static final String PHONE = "13800138000";

	protected SoapServer soap;
	protected DispatchServer dispatch;
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

	@Before
	public void startServers() throws Exception {
		soap = SoapServer.start();
		dispatch = new DispatchServer().start();
		Host.grantPermissions();
	}

	@After
	public void stopAll() {
		for (ActivityController<? extends Activity> controller : controllers) {
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		Host.stopAll();
		dispatch.stop();
		soap.stop();
	}

	/** The number a user bound earlier by SMS. */
	protected static void bindPhone(String phone) {
		SharedPreferenceUtils.putStringValue(RuntimeEnvironment.getApplication(), Constants.SHARED_PRE_KEY_TEL_NUM, phone);
	}

	/** Starts the app from its launcher: MsgService, then MainActivity, until its first answers are in. */
	protected MainActivity startApp() {
		Host.run(300);
		MainActivity main = launch(MainActivity.class, new Intent());
		Host.run(1500);
		return main;
	}

	/** Taps the main menu button and picks the item at that index. */
	protected static void menu(MainActivity main, int item) {
		main.findViewById(R.id.bmb).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Opens a screen from the intent that the app (or a test) gives it. */
	protected <T extends Activity> T launch(Class<T> type, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.add(controller);
		Host.run(200);
		return controller.get();
	}

	/** Opens the screen that activity started last. */
	protected <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen started", next != null);
		assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(type.getName()));
		return launch(type, next);
	}

	/** Runs the app until the condition holds, for at most 10 s. */
	protected static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Host.run(50);
		}
	}
}
