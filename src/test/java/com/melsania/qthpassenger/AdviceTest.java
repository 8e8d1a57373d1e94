/*
 * Checks the advice screen end to end. A blank text is refused with a toast and nothing reaches
 * the SOAP server. A real text is sent trimmed and prefixed with the bound number. Without a bound
 * number, the screen goes to the SMS check instead of sending.
 */
package com.melsania.qthpassenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

public class AdviceTest extends AppTestBase {

	@Test
	public void menuAdviceRefusesAnEmptyTextAndSendsTheAdvice() {
		bindPhone(PHONE);
		MainActivity main = startApp();
		menu(main, 1);
		RebackAdviceActivity advice = follow(main, RebackAdviceActivity.class);
		EditText text = advice.findViewById(R.id.et_advise);

		// Spaces alone count as an empty text.
		text.setText("   ");
		advice.findViewById(R.id.btn_send_advise).performClick();
		// Half a second gives any request time to go out before the server's list is checked to be
		// empty.
		Host.run(500);
		assertEquals(advice.getString(R.string.advise_can_not_be_null), ShadowToast.getTextOfLatestToast());
		assertTrue(soap.advices.isEmpty());

		text.setText(" 司机态度很好 ");
		advice.findViewById(R.id.btn_send_advise).performClick();
		await("the server's answer", () -> "感谢您的宝贵意见".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList(PHONE + ": 司机态度很好"), soap.advices);
	}

	@Test
	public void withoutANumberAdviceAsksForTheSmsCheck() {
		RebackAdviceActivity advice = launch(RebackAdviceActivity.class, new Intent());
		((EditText) advice.findViewById(R.id.et_advise)).setText("建议");
		advice.findViewById(R.id.btn_send_advise).performClick();
		follow(advice, SmsCheckActivity.class);
		// Running the app a little longer shows that opening the SMS check did not also send the
		// advice.
		Host.run(500);
		assertTrue(soap.advices.isEmpty());
	}
}
