/*
 * Binds a phone number by SMS code: the call-car button opens SmsCheckActivity while no number is
 * bound, requestCode types a number, taps "get code" and reads the code from soap.smsLog, and the
 * code is then typed and checked. A right code saves the number, adds it to soap.users and
 * restarts MsgService so the dispatch server hears the number. The other tests cover the button
 * rules, a wrong code and the resend limit, which is tied to the last SMS time kept in
 * baseApplication.
 */
package com.melsania.qthpassenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.melsania.qthpassenger.base.MsgService;
import com.melsania.qthpassenger.constants.Constants;
import com.melsania.qthpassenger.utils.SharedPreferenceUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

public class SmsCheckTest extends AppTestBase {
	private static final String NUMBER = "13912345678";

	@Test
	public void theNumberIsBoundWithTheCodeFromTheSms() {
		MainActivity main = startApp();
		SmsCheckActivity sms = openFromCallCar(main);
		String code = requestCode(sms, NUMBER);
		MsgService before = Host.service(MsgService.class);
		type(sms, R.id.et_sms_check_code, code);
		sms.findViewById(R.id.btn_check).performClick();
		await("the number saved", sms::isFinishing);
		assertEquals(NUMBER, SharedPreferenceUtils.getStringValue(sms, Constants.SHARED_PRE_KEY_TEL_NUM, null));
		assertTrue(soap.users.containsKey(NUMBER));
		Host.run(300);
		// A different service object after the bind shows MsgService was restarted rather than
		// left running.
		assertNotSame("MsgService restarted", before, Host.service(MsgService.class));
		await("the server hears the new number", () -> dispatch.terminals().contains(NUMBER));
	}

	@Test
	public void buttonRulesAWrongCodeAndAResendTooSoonAreRefused() {
		MainActivity main = startApp();
		SmsCheckActivity sms = openFromCallCar(main);
		Button getCode = sms.findViewById(R.id.btn_get_check_code);
		// Ten digits keep the button disabled; the full eleven-digit number enables it in
		// requestCode.
		type(sms, R.id.et_sms_check_telphone, "1391234567");
		assertFalse(getCode.isEnabled());
		String code = requestCode(sms, NUMBER);
		assertFalse("counting down", getCode.isEnabled());
		Button check = sms.findViewById(R.id.btn_check);
		// Three digits of a four-digit code keep the check button disabled.
		type(sms, R.id.et_sms_check_code, code.substring(1));
		assertFalse(check.isEnabled());
		// The first digit moved up by one, mod 10, gives a code of the same length that always
		// differs: "4821" becomes "5821" and "9821" becomes "0821".
		String wrong = (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1);
		type(sms, R.id.et_sms_check_code, wrong);
		assertTrue(check.isEnabled());
		check.performClick();
		Host.run(1000);
		assertEquals(sms.getString(R.string.check_code_wrong), ShadowToast.getTextOfLatestToast());
		assertFalse(sms.isFinishing());
		assertFalse(soap.users.containsKey(NUMBER));
		assertNull(SharedPreferenceUtils.getStringValue(sms, Constants.SHARED_PRE_KEY_TEL_NUM, null));
		// back to the main screen and in again within a minute: no second SMS
		sms.findViewById(R.id.img_back).performClick();
		SmsCheckActivity again = openFromCallCar(main);
		type(again, R.id.et_sms_check_telphone, NUMBER);
		again.findViewById(R.id.btn_get_check_code).performClick();
		Host.run(1000);
		// Asking again within the wait shows the check_code_more toast, and the log still holds
		// only the first SMS.
		assertEquals(sms.getString(R.string.check_code_more), ShadowToast.getTextOfLatestToast());
		assertEquals(1, soap.smsLog.size());
	}

	@Test
	public void aNewCodeCanBeAskedForAfterLeavingTheScreenAndComingBack() {
		ActivityController<SmsCheckActivity> controller = Robolectric.buildActivity(SmsCheckActivity.class).setup();
		try {
			SmsCheckActivity sms = controller.get();
			requestCode(sms, NUMBER);
			controller.pause().resume();
			// Backdating the last send time by the whole wait makes a new request due right after
			// the screen is paused and resumed.
			sms.baseApplication.setLastSmsSendTime(System.currentTimeMillis() - Constants.LENGTH_CHECK_CODE_TIME);
			sms.findViewById(R.id.btn_get_check_code).performClick();
			await("the second SMS", () -> soap.smsLog.size() == 2);
		} finally {
			controller.pause().stop().destroy();
		}
	}

	private SmsCheckActivity openFromCallCar(MainActivity main) {
		Button call = main.findViewById(R.id.btn_call_car);
		// The button is only enabled once the company is known; without the wait the tap could
		// leave the SMS screen unopened.
		await("the service company", call::isEnabled);
		call.performClick();
		return follow(main, SmsCheckActivity.class);
	}

	/** Types the number, taps "get code" and reads the code from the SMS the server sent. */
	private String requestCode(SmsCheckActivity sms, String number) {
		type(sms, R.id.et_sms_check_telphone, number);
		Button getCode = sms.findViewById(R.id.btn_get_check_code);
		assertTrue(getCode.isEnabled());
		getCode.performClick();
		await("the SMS", () -> !soap.smsLog.isEmpty());
		// The first SMS in the log is read, so callers expect none to have been sent before.
		String sent = soap.smsLog.get(0);
		assertTrue(sent, sent.startsWith("SMS to " + number + ": "));
		// The code is the four digits after "验证码是"; find fails the test if the message has none.
		Matcher m = Pattern.compile("验证码是(\\d{4})").matcher(sent);
		assertTrue(sent, m.find());
		return m.group(1);
	}

	private static void type(SmsCheckActivity sms, int field, String text) {
		((TextView) sms.findViewById(field)).setText(text);
	}
}
