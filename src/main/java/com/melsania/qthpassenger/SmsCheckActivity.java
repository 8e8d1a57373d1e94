/*
 * Verifies the user's phone number by SMS before saving the user's details. A number of exactly
 * the right length enables the request button; onClick then starts the resend countdown, creates a
 * code locally, stores it in BaseApplication and sends it with the number through
 * GetCheckCodeWebCall. A code of the right length enables the check button, which compares it with
 * the stored code and, on a match, runs SaveUserInfoWebCall with the current location. Both calls
 * report back through baseHandler to handleMessage, keyed by the msg.what values below; -9999 is
 * their shared failure code.
 */
package com.melsania.qthpassenger;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsania.qthpassenger.base.BaseActivity;
import com.melsania.qthpassenger.base.MsgService;
import com.melsania.qthpassenger.beans.MyResult;
import com.melsania.qthpassenger.constants.Constants;
import com.melsania.qthpassenger.utils.GsonUtils;
import com.melsania.qthpassenger.utils.SharedPreferenceUtils;
import com.melsania.qthpassenger.utils.Utils;
import com.melsania.qthpassenger.webcall.GetCheckCodeWebCall;
import com.melsania.qthpassenger.webcall.SaveUserInfoWebCall;
import com.devspark.appmsg.AppMsg;

import java.util.Calendar;
import java.util.List;

public class SmsCheckActivity extends BaseActivity implements View.OnClickListener {

	EditText et_sms_check_telphone;

	EditText et_sms_check_code;

	Button btn_get_check_code;

	Button btn_check;

	ImageView img_back;

	/**
	 * Enables the request button only while the trimmed number has exactly
	 * Constants.LENGTH_TELPHONE_NUMBER characters, so surrounding spaces are ignored and any other
	 * length disables it; the code watcher below keeps the same rule with
	 * Constants.LENGTH_CHECK_CODE.
	 */
	private TextWatcher telNumberWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String num = s.toString().trim();
			if (num.length() == Constants.LENGTH_TELPHONE_NUMBER) {
				btn_get_check_code.setEnabled(true);
			} else {
				btn_get_check_code.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private TextWatcher checkCodeWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String code = s.toString().trim();
			if (code.length() == Constants.LENGTH_CHECK_CODE) {
				btn_check.setEnabled(true);
			} else {
				btn_check.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * msg.what values routed to handleMessage: 1 comes from GetCheckCodeWebCall, 2 from
	 * SaveUserInfoWebCall, and 3 arrives when the WebView page calls the bridge back with the
	 * number passed to java2js.
	 */
	public static final int MSG_INDEX_CHECK_CODE = 1;
	public static final int MSG_INDEX_SAVE_USER_INFO = 2;
	public static final int MSG_INDEX_SAVE_USER_INFO_UNZIPPED = 3;

	@Override
	public boolean isDrawer() {
		return false;
	}

	@Override
	public void drawerSet() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_sms_check;
	}

	/**
	 * Created in initView and again in onResume; onPause cancels it and sets it to null.
	 */
	TimeCount timeCount;

	@Override
	public void initView() {
		timeCount = new TimeCount(Constants.LENGTH_CHECK_CODE_TIME, 1000);
		et_sms_check_telphone = (EditText) findViewById(R.id.et_sms_check_telphone);
		et_sms_check_telphone.addTextChangedListener(telNumberWatcher);
		btn_get_check_code = (Button) findViewById(R.id.btn_get_check_code);
		btn_get_check_code.setOnClickListener(this);
		et_sms_check_code = (EditText) findViewById(R.id.et_sms_check_code);
		et_sms_check_code.addTextChangedListener(checkCodeWatcher);
		btn_check = (Button) findViewById(R.id.btn_check);
		btn_check.setOnClickListener(this);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		btn_get_check_code.setEnabled(false);
		btn_check.setEnabled(false);

		// The code field and check button stay hidden until the first code request makes them
		// visible.
		btn_check.setVisibility(View.INVISIBLE);
		et_sms_check_code.setVisibility(View.INVISIBLE);
	}

	@Override
	public void initData() {
		((TextView) findViewById(R.id.txt_title)).setText(R.string.sms_check);
	}

	@Override
	public void loadInitDataByWebService() {

	}

	@Override
	public void handleMessage(Message msg) {

		// BaseHandler has already closed the progress dialog; this second call does nothing then,
		// since it only dismisses a dialog that is showing.
		hiddenProgressDialog();
		String result = msg.getData().getString(Constants.HANDLER_KEY);
		switch (msg.what) {
		case -9999:
			showTipsDialog("数据加载失败", result);
			break;
		case MSG_INDEX_CHECK_CODE:
			if (result != null) {
				// The reply is a JSON array of MyResult; only the first element is read, and
				// errorCode 0 picks the info style over the alert style.
				List<MyResult> resultList = GsonUtils.jsonToArrayList(result,
						MyResult.class);
				if (resultList.get(0).getErrorCode() == 0) {
					AppMsg.makeText(this, resultList.get(0).getGResult(),
							AppMsg.STYLE_INFO).show();
				} else {
					AppMsg.makeText(this, resultList.get(0).getGResult(),
							AppMsg.STYLE_ALERT).show();
				}
			}
			break;
		case MSG_INDEX_SAVE_USER_INFO:
			if (result != null) {
				List<MyResult> resultList = GsonUtils.jsonToArrayList(result,
						MyResult.class);
				if (resultList.get(0).getErrorCode() == 0) {
					// 返回结果在MSG_INDEX_3中处理
					java2js(SmsCheckActivity.this, resultList.get(0)
							.getGResult(), MSG_INDEX_SAVE_USER_INFO_UNZIPPED);
				} else {
					AppMsg.makeText(this, resultList.get(0).getGResult(),
							AppMsg.STYLE_ALERT).show();
				}
			}
			break;
		case MSG_INDEX_SAVE_USER_INFO_UNZIPPED:
			// The number saved is the field's current trimmed text; MsgService is then stopped and
			// started again after it is stored.
			String telphone = et_sms_check_telphone.getText().toString().trim();
			SharedPreferenceUtils.putStringValue(SmsCheckActivity.this,
					Constants.SHARED_PRE_KEY_TEL_NUM, telphone);

			Intent sevice = new Intent(this, MsgService.class);
			this.stopService(sevice);
			startService(sevice);

			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause leaves timeCount null, so it is rebuilt here when the screen returns.
		if (timeCount == null) {
			timeCount = new TimeCount(Constants.LENGTH_CHECK_CODE_TIME, 1000);
		}
		AppMsg.makeText(this, R.string.check_telphone_num_must,
				AppMsg.STYLE_INFO).show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The button gets its first label and is enabled even mid-countdown; a new request inside
		// the cooldown is still refused by the lastSmsSendTime check in onClick.
		if (timeCount != null) {
			timeCount.cancel();
			timeCount = null;
		}
		btn_get_check_code.setText(R.string.get_check_code);
		btn_get_check_code.setEnabled(true);
	}

	/**
	 * Counts down from Constants.LENGTH_CHECK_CODE_TIME in one-second steps, writing the seconds
	 * left into the request button and re-enabling it with the resend label at the end. Integer
	 * division floors the count: 59,500 ms left shows as 59.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_get_check_code.setText(R.string.btn_resend);
			btn_get_check_code.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_get_check_code.setText(getString(R.string.btn_resend_count,
					(millisUntilFinished / 1000)));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_check_code:
			// The request is refused while fewer than Constants.LENGTH_CHECK_CODE_TIME ms have
			// passed since the send time kept in BaseApplication. That value starts at 0, so the
			// first request after launch passes, and it outlives this screen, so reopening it does
			// not reset the cooldown.
			long curT = System.currentTimeMillis();
			long time = curT - baseApplication
					.getLastSmsSendTime();
			if(time < Constants.LENGTH_CHECK_CODE_TIME){
				AppMsg.makeText(this, R.string.check_code_more,
						AppMsg.STYLE_INFO).show();  
				break;
			}
			if (btn_check.getVisibility() == View.INVISIBLE)
				btn_check.setVisibility(View.VISIBLE);
			if (et_sms_check_code.getVisibility() == View.INVISIBLE) {
				et_sms_check_code.setVisibility(View.VISIBLE);
				et_sms_check_code.requestFocus();
			}

			String telNum = et_sms_check_telphone.getText().toString().trim();
			// The send time and countdown are set before the web call, so they apply whether or
			// not the call succeeds.
			baseApplication
					.setLastSmsSendTime(System.currentTimeMillis());
			timeCount.start();
			btn_get_check_code.setEnabled(false);

			// The same code goes to the web call with the number and into BaseApplication for the
			// comparison in the btn_check case.
			String code = Utils.getCheckCode();
			showProgressDialog("获取短信验证码", "正在获取....");
			GetCheckCodeWebCall webCall = new GetCheckCodeWebCall(
					Constants.URL, baseHandler, telNum, code,
					Calendar.getInstance(), MSG_INDEX_CHECK_CODE,
					-9999);
			webCall.soapCall();

			baseApplication.setCode(code);
			break;
		case R.id.btn_check:
			String checkCode = et_sms_check_code.getText().toString().trim();
			String telphone = et_sms_check_telphone.getText().toString().trim();
			// If no code has been requested, getCode() returns null, equals fails and the alert is
			// shown.
			if (checkCode != null
					&& checkCode.equals(baseApplication
							.getCode())) {
				SaveUserInfoWebCall saveUserInfoWebCall = new SaveUserInfoWebCall(
						Constants.URL, baseHandler, telphone,
						baseApplication.getCurLocation()
								.getAddrStr(), baseApplication
								.getCurLocation().getLongitude(),
						baseApplication.getCurLocation()
								.getLatitude(), MSG_INDEX_SAVE_USER_INFO,
						-9999);
				saveUserInfoWebCall.soapCall();
			} else {
				AppMsg.makeText(this, com.melsania.qthpassenger.R.string.check_code_wrong,
						AppMsg.STYLE_ALERT).show();
			}

			break;
		case R.id.img_back:
			finish();
			break;

		}
	}
}
