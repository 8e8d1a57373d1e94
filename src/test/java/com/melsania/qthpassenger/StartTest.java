/*
 * Checks what a plain start sets up: the Baidu SDK is initialised, MsgService runs, and once the
 * service company is known the title, start address, call button and company ID are shown. A
 * second test checks that the default uncaught exception handler is a CrashHandler and that it
 * writes the exception into one file in the app's files folder.
 */
package com.melsania.qthpassenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.melsania.qthpassenger.base.MsgService;
import com.melsania.qthpassenger.crash.CrashHandler;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.Host;

public class StartTest extends AppTestBase {

	@Test
	public void startShowsTheDistrictTheStartAddressAndTheServiceCompany() {
		MainActivity main = startApp();
		assertTrue(SDKInitializer.isInitialized());
		assertNotNull(Host.service(MsgService.class));
		TextView title = main.findViewById(R.id.tv_custom_title);
		TextView src = main.findViewById(R.id.tv_src);
		Button call = main.findViewById(R.id.btn_call_car);
		// The call button is enabled only after the company answer arrives, so the checks below
		// wait for it.
		await("the service company", () -> call.isEnabled());
		assertEquals("市南区", title.getText().toString());
		assertEquals("在五四广场附近", src.getText().toString());
		assertEquals(main.getString(R.string.call_car_now), call.getText().toString());
		assertEquals("QD001", main.baseApplication.getCompanyInfo().getCompanyID());
		assertNotNull(((MapView) main.findViewById(R.id.bmapView)).getScaleControlPosition());
	}

	@Test
	public void anUncaughtExceptionIsWrittenToTheFilesFolder() throws Exception {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(handler instanceof CrashHandler);
		// The handler is called directly on the test thread; exactly one file afterwards means the
		// folder held none before and one log was written.
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		File[] logs = RuntimeEnvironment.getApplication().getFilesDir().listFiles();
		assertEquals(1, logs.length);
		assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("IllegalStateException: boom"));
	}
}
