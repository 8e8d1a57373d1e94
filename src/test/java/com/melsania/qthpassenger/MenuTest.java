/*
 * Walks the main screen's menu items, opened by index with menu(main, n), and the SweetAlertDialog
 * prompts they raise: the update offer, contact details, app info, log-out and the exit prompt on
 * back. sweet() returns the latest dialog only while it is a showing SweetAlertDialog, so await
 * can poll it until a prompt appears, and tap presses a button inside it. An update prompt also
 * comes up at start, so most tests dismiss that one first.
 */
package com.melsania.qthpassenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melsania.qthpassenger.constants.Constants;
import com.melsania.qthpassenger.utils.SharedPreferenceUtils;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MenuTest extends AppTestBase {

	/**
	 * Null while the latest dialog is of another type or no longer showing, which lets callers
	 * poll and also catch a closed prompt.
	 */
	private static SweetAlertDialog sweet() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof SweetAlertDialog && d.isShowing() ? (SweetAlertDialog) d : null;
	}

	private static void tap(SweetAlertDialog dialog, int buttonId) {
		dialog.findViewById(buttonId).performClick();
	}

	@Test
	public void checkUpdateOffersTheNewVersionForDownload() {
		MainActivity main = startApp();
		await("the update check at start", () -> sweet() != null);
		SweetAlertDialog atStart = sweet();
		atStart.dismiss();
		menu(main, 2);
		await("the update check from the menu", () -> sweet() != null);
		SweetAlertDialog offer = sweet();
		// A different dialog object shows that menu item 2 ran a new check rather than showing the
		// dismissed prompt again.
		assertNotSame(atStart, offer);
		assertEquals("发现新版本", offer.getTitleText());
		assertTrue(offer.getContentText().contains("1.1.0"));
		tap(offer, cn.pedant.SweetAlert.R.id.confirm_button);
		// Confirming starts an ACTION_VIEW intent on the download address of the new version.
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1:8866/download/qthpassenger.apk", download.getDataString());
	}

	@Test
	public void contactUsShowsTheDistrictsCompany() {
		MainActivity main = startApp();
		await("the service company", () -> main.baseApplication.getCompanyInfo() != null);
		menu(main, 3);
		ContactUsActivity contact = follow(main, ContactUsActivity.class);
		assertEquals("青岛市南出租汽车有限公司", ((TextView) contact.findViewById(R.id.tv_contact_company_name)).getText().toString());
		assertEquals("13900000001", ((TextView) contact.findViewById(R.id.tv_contact_phone)).getText().toString());
		assertEquals("0532-80000001\n0532-80000002", ((TextView) contact.findViewById(R.id.tv_contact_service_phone)).getText().toString());
		assertEquals(View.GONE, contact.findViewById(R.id.tv_contact_empty).getVisibility());
	}

	@Test
	public void contactUsWithNoCompanyKnownSaysSo() {
		// Launched directly with no company known, the screen shows only the empty notice and
		// hides the info layout.
		ContactUsActivity contact = launch(ContactUsActivity.class, new Intent());
		assertEquals(View.VISIBLE, contact.findViewById(R.id.tv_contact_empty).getVisibility());
		assertEquals(View.GONE, contact.findViewById(R.id.layout_contact_info).getVisibility());
	}

	@Test
	public void appInfoLogOutAndBackAskFirst() {
		bindPhone(PHONE);
		MainActivity main = startApp();
		await("the update check at start", () -> sweet() != null);
		sweet().dismiss();

		menu(main, 4);
		// Menu item 4 shows the bound number and the current version; menu item 5 asks before
		// logging out.
		assertEquals("手机号:" + PHONE + "\n当前版本:1.0.0", sweet().getContentText());
		tap(sweet(), cn.pedant.SweetAlert.R.id.confirm_button);

		menu(main, 5);
		assertEquals("您确认要退出当前账号么吗?", sweet().getContentText());
		// Cancel leaves the saved number in place and the screen open.
		tap(sweet(), cn.pedant.SweetAlert.R.id.cancel_button);
		assertEquals(PHONE, SharedPreferenceUtils.getStringValue(main, Constants.SHARED_PRE_KEY_TEL_NUM, null));
		assertFalse(main.isFinishing());

		main.onBackPressed();
		assertEquals("确定要退出当前程序吗?", sweet().getContentText());
		tap(sweet(), cn.pedant.SweetAlert.R.id.confirm_button);
		assertTrue(main.isFinishing());
	}

	@Test
	public void logOutClearsTheNumberAndExits() {
		bindPhone(PHONE);
		MainActivity main = startApp();
		await("the update check at start", () -> sweet() != null);
		sweet().dismiss();
		menu(main, 5);
		// MainActivity.doExitApp ends with System.exit(0): refuse it, so that the test JVM goes on
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			tap(sweet(), cn.pedant.SweetAlert.R.id.confirm_button);
			fail("the app did not exit");
		} catch (SecurityException expected) {
		} finally {
			// Removed in finally so later tests run with no security manager.
			System.setSecurityManager(null);
		}
		// The number is overwritten with an empty string rather than removed, since a missing key
		// would give back the default null.
		assertEquals("", SharedPreferenceUtils.getStringValue(main, Constants.SHARED_PRE_KEY_TEL_NUM, null));
		assertTrue(main.isFinishing());
	}
}
