/*
 * Rates a finished trip. The OrderResult comes in the extras under Constants.HANDLER_KEY, from
 * ShowTaxiActivity when the trip ends or from RecordListActivity for an unpaid record. Its
 * realMile and realFee are texts of numbers in hundredths. Submitting posts a SEND event with
 * cmd 0x12 (the rating and advice of the order) for MsgService, whose reply 146 comes back in
 * onMessageEvent: result 1 closes the screen, any other result is shown.
 */
package com.melsania.qthpassenger;

import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melsania.qthpassenger.base.BaseActivity;
import com.melsania.qthpassenger.base.MessageEvent;
import com.melsania.qthpassenger.beans.CompanyInfo;
import com.melsania.qthpassenger.beans.OrderResult;
import com.melsania.qthpassenger.constants.Constants;
import com.melsania.qthpassenger.utils.CmdUtils;
import com.melsania.qthpassenger.utils.Utils;
import com.devspark.appmsg.AppMsg;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	ImageView img_back;
	TextView tv_feed_back_car_num, tv_feed_back_mile, tv_feed_back_fee;
	RatingBar rb_feed_back;
	EditText et_feed_back_advise;
	Button btn_feed_back_submit;
	/**
	 * Set in initData from the extras and read again on submit for the order number.
	 */
	OrderResult orderResult;

	@Override
	public int getLayoutId() {
		return R.layout.activity_feed_back;
	}

	@Override
	public void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		tv_feed_back_car_num = (TextView) findViewById(R.id.tv_feed_back_car_num);
		tv_feed_back_mile = (TextView) findViewById(R.id.tv_feed_back_mile);
		tv_feed_back_fee = (TextView) findViewById(R.id.tv_feed_back_fee);
		rb_feed_back = (RatingBar) findViewById(R.id.rb_feed_back);
		et_feed_back_advise = (EditText) findViewById(R.id.et_feed_back_advise);
		btn_feed_back_submit = (Button) findViewById(R.id.btn_feed_back_submit);
		btn_feed_back_submit.setOnClickListener(this);
	}

	@Override
	public void initData() {
		((TextView) findViewById(R.id.txt_title)).setText(R.string.feed_back);

		// Precondition: the starting intent carries extras holding a serialized OrderResult under
		// HANDLER_KEY.
		orderResult = (OrderResult) getIntent().getExtras().getSerializable(
				Constants.HANDLER_KEY);
		tv_feed_back_car_num.setText(orderResult.getVehicleNo());
		tv_feed_back_mile.setText(hundredths(orderResult.getRealMile()));
		tv_feed_back_fee.setText(hundredths(orderResult.getRealFee()));
	}

	/**
	 * "1250" or "1250.0" (hundredths) gives "12.50".
	 */
	private String hundredths(String value) {
		try {
			// Divides by 100 and prints two decimals with Locale.US, so the separator is always a
			// dot whatever the device language; "5" gives "0.05". A null or non-numeric text
			// throws inside parseDouble and yields an empty label.
			return String.format(Locale.US, "%.2f", Double.parseDouble(value) / 100);
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public void loadInitDataByWebService() {

	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public boolean isDrawer() {
		return false;
	}

	@Override
	public void drawerSet() {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_feed_back_submit:
			// The company ID goes into the feedback bytes. Without a located company nothing is
			// sent, and only an alert is shown.
			CompanyInfo companyInfo = baseApplication.getCompanyInfo();
			if (companyInfo == null) {
				AppMsg.makeText(this, R.string.no_company_info,
						AppMsg.STYLE_ALERT).show();
				break;
			}
			String advise = et_feed_back_advise.getText().toString().trim();
			// The cast drops any half star: a rating of 3.5 is sent as 3.
			int appraisal = (int) rb_feed_back.getRating();

			MessageEvent event = new MessageEvent();
			// Nothing is sent directly from here. The SEND event is posted on the bus to be framed
			// and sent, and the answer arrives later in onMessageEvent.
			event.setCmdCode(CmdUtils.CMD_CODE_USER_FEEDBACK); // 意见反馈
			event.setEventType(MessageEvent.EventType.SEND);
			com.melsania.qthpassenger.beans.Message msg = new com.melsania.qthpassenger.beans.Message();
			msg.setContentBytes(CmdUtils.getUserFeedbackBytes(
					orderResult.getOrderNum(), appraisal, advise,
					companyInfo.getCompanyID()));
			event.setMessage(msg);
			EventBus.getDefault().post(event);
			break;
		case R.id.img_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event) {
		// The base class handles the event first. This screen then reacts only to received 146
		// replies, which is the request cmd 0x12 with bit 7 set, and ignores all other traffic.
		super.onMessageEvent(event);
		if (event == null || event.getEventType() != MessageEvent.EventType.RECV
				|| event.getCmdCode() != 146) {
			return;
		}
		// 意见反馈应答: contents[2] 为结果, 1 成功
		int result = event.getMsgContent()[2] & 0xff;
		// The & 0xff reads the byte as unsigned, so a raw -1 becomes 255 instead of a negative
		// code.
		if (result == 1) {
			AppMsg.makeText(this, R.string.feed_back_success,
					AppMsg.STYLE_CONFIRM).show();
			finish();
		} else {
			// A code that ackResult2Str does not know gives an empty string, so the generic
			// failure text is shown instead.
			String resultStr = Utils.ackResult2Str(result);
			if (resultStr.length() == 0)
				resultStr = getResources().getString(R.string.feed_back_failed);
			AppMsg.makeText(this, resultStr, AppMsg.STYLE_ALERT).show();
		}
	}
}
