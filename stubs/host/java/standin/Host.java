/*
 * Stand-in for the Android host's part that Robolectric leaves out: it creates the services that
 * the app starts and destroys those it stops, lets due alarms fire, and runs the main looper while
 * the app's own threads (web calls, the UDP receiver) work in real time.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

public final class Host {
	private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();

	private Host() {
	}

	/** Runs the app for about realMillis of real time: service requests, main looper tasks that are due. */
	public static void run(long realMillis) {
		ShadowAlarmManager.setAutoSchedule(true);
		long end = System.currentTimeMillis() + realMillis;
		do {
			handleServiceRequests();
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		} while (System.currentTimeMillis() < end);
		handleServiceRequests();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves the clock on: timers, count-downs and alarms that fall due in that time run. */
	public static void advance(Duration duration) {
		ShadowAlarmManager.setAutoSchedule(true);
		shadowOf(Looper.getMainLooper()).idleFor(duration);
		handleServiceRequests();
	}

	/** The running instance of a service the app started, or null. */
	public static <T extends Service> T service(Class<T> type) {
		ServiceController<? extends Service> controller = services.get(type.getName());
		return controller == null ? null : type.cast(controller.get());
	}

	/** The user grants what MainActivity asks for: location and phone state. */
	public static void grantPermissions() {
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
	}

	/** Destroys every running service (end of a run or a test). */
	public static void stopAll() {
		for (ServiceController<? extends Service> controller : services.values()) {
			controller.destroy();
		}
		services.clear();
		shadowOf(app()).clearStartedServices();
	}

	@SuppressWarnings("unchecked")
	private static void handleServiceRequests() {
		ShadowApplication shadow = shadowOf(app());
		for (Intent stop; (stop = shadow.getNextStoppedService()) != null; ) {
			ServiceController<? extends Service> controller = services.remove(stop.getComponent().getClassName());
			if (controller != null) {
				controller.destroy();
			}
		}
		for (Intent start; (start = shadow.getNextStartedService()) != null; ) {
			String name = start.getComponent().getClassName();
			ServiceController<? extends Service> controller = services.get(name);
			if (controller == null) {
				try {
					controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), start).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(name, e);
				}
				services.put(name, controller);
			}
			controller.withIntent(start).startCommand(0, 1);
		}
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
