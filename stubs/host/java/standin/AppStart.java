/*
 * The start: runs the app in Robolectric as a phone would, against the two stand-in servers on
 * 127.0.0.1, and prints what the main screen shows. An example of the host's part and no more.
 * Run by stubs/start.sh; -Dphone=<bound number> and -Devents="grab;finish 12.5 30" are optional.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.melsania.qthpassenger.MainActivity;
import com.melsania.qthpassenger.R;
import com.melsania.qthpassenger.constants.Constants;
import com.melsania.qthpassenger.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		SoapServer soap = SoapServer.start();
		DispatchServer dispatch = new DispatchServer().start();
		try {
			String phone = System.getProperty("phone", "");
			if (!phone.isEmpty()) {
				SharedPreferenceUtils.putStringValue(RuntimeEnvironment.getApplication(), Constants.SHARED_PRE_KEY_TEL_NUM, phone);
			}
			Host.grantPermissions();
			Host.run(300); // MsgService, started by BaseApplication
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			Host.run(3000);
			for (String event : System.getProperty("events", "").split(";")) {
				if (!event.isBlank()) {
					dispatch.command(event.trim());
					Host.run(1500);
				}
			}
			// Unlike on a phone, the main looper runs only inside Host.run, so tasks the app posts
			// after the last run never reach the views read below.
			MainActivity main = controller.get();
			Button call = main.findViewById(R.id.btn_call_car);
			System.out.println("==== main screen ====");
			System.out.println("district title : " + ((TextView) main.findViewById(R.id.tv_custom_title)).getText());
			System.out.println("start address  : " + ((TextView) main.findViewById(R.id.tv_src)).getText());
			System.out.println("call-car button: " + call.getText() + (call.isEnabled() ? " (enabled)" : " (disabled)"));
			System.out.println("map overlays   : " + ((MapView) main.findViewById(R.id.bmapView)).getMap().getOverlays().size() + " car markers");
			System.out.println("messages shown : " + ShadowToast.shownToastCount() + ", the last: " + ShadowToast.getTextOfLatestToast());
			// Robolectric only records the intent of a started screen; this prints that intent or
			// null.
			System.out.println("screen on top  : " + shadowOf(main).getNextStartedActivity());
			controller.pause().stop().destroy();
		} finally {
			Host.stopAll();
			dispatch.stop();
			soap.stop();
		}
	}
}
