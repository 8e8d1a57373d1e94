/*
 * Lists the call records for the stored phone number and opens a feedback screen for a chosen
 * record. loadInitDataByWebService starts GetCallRecordListWebCall with baseHandler, and its reply
 * arrives in handleMessage as HANDLER_KEY_CALL_RECORDS. On success the gResult text goes through
 * java2js with HANDLER_KEY_CALL_RECORDS_UNZIPPED, and that reply carries the record JSON that
 * refills recordItems. The adapter created in initData must exist by the time it arrives. The
 * adapter calls back into gotoPay with a view tagged with its RecordItem, which becomes an
 * OrderResult for FeedBackActivity.
 */
package com.melsania.qthpassenger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melsania.qthpassenger.base.BaseActivity;
import com.melsania.qthpassenger.beans.MyResult;
import com.melsania.qthpassenger.beans.OrderResult;
import com.melsania.qthpassenger.beans.RecordItem;
import com.melsania.qthpassenger.beans.RecordItemAdapter;
import com.melsania.qthpassenger.constants.Constants;
import com.melsania.qthpassenger.utils.GsonUtils;
import com.melsania.qthpassenger.utils.SharedPreferenceUtils;
import com.melsania.qthpassenger.webcall.GetCallRecordListWebCall;
import com.devspark.appmsg.AppMsg;

import java.util.ArrayList;
import java.util.List;

public class RecordListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, RecordItemAdapter.Callback {

	ListView record_list;
	ImageView img_back;
	String telNum;
	RecordItemAdapter recordItemAdapter;

	List<RecordItem> recordItems;
	/**
	 * These are two reply stages: the web call's raw reply, and the record data after java2js.
	 */
	public final static int HANDLER_KEY_CALL_RECORDS = 1;
	public final static int HANDLER_KEY_CALL_RECORDS_UNZIPPED = 2;

	@Override
	public int getLayoutId() {
		return R.layout.activity_record_list;
	}

	@Override
	public void initView() {

		record_list = (ListView) findViewById(R.id.record_list);
		record_list.setOnItemClickListener(this);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	@Override
	public void initData() {
		recordItems = new ArrayList<RecordItem>();
		recordItemAdapter = new RecordItemAdapter(getApplication(),
				recordItems, this);
		record_list.setAdapter(recordItemAdapter);

		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(R.string.record_list);
	}

	@Override
	public void handleMessage(Message msg) {

		// The progress dialog is hidden for every message, including the failure code, before the
		// reply is examined.
		hiddenProgressDialog();

		String result = msg.getData().getString(Constants.HANDLER_KEY);
		
		switch (msg.what) {
		// -9999 is the failure code given to the web call in loadInitDataByWebService; result then
		// holds the text shown in the tips dialog.
		case -9999:
			showTipsDialog("数据加载失败", result);
			break;

		case HANDLER_KEY_CALL_RECORDS:
			if (result != null) {
				List<MyResult> resultList = GsonUtils.jsonToArrayList(result,
						MyResult.class);

				// On success the gResult payload is handed to java2js tagged
				// HANDLER_KEY_CALL_RECORDS_UNZIPPED, so its output is handled by the next case.
				if (resultList.get(0).getErrorCode() == 0) {

					java2js(RecordListActivity.this, resultList.get(0)
							.getGResult(), HANDLER_KEY_CALL_RECORDS_UNZIPPED);

				} else {

					AppMsg.makeText(RecordListActivity.this,
							resultList.get(0).getGResult(),
							AppMsg.STYLE_ALERT).show();
				}
			}

			break;

		case HANDLER_KEY_CALL_RECORDS_UNZIPPED:
			if (result != null) {

				if (recordItems == null)
					recordItems = new ArrayList<RecordItem>();

				// The list is cleared in place before parsing, so each reply replaces the rows
				// rather than appending to them.
				recordItems.clear();
				List<RecordItem> recordItemList = GsonUtils.jsonToArrayList(
						result, RecordItem.class);

				// When no records are returned, the user sees a warning dialog and the method
				// returns before the adapter is notified.
				if (recordItemList == null || recordItemList.size() == 0) {

					SweetAlertDialog noRecordDialog = new SweetAlertDialog(
							RecordListActivity.this,
							SweetAlertDialog.WARNING_TYPE)
							.setTitleText("提示")
							.setContentText("未查询到叫车信息!")
							.setConfirmText("确定")
							.showCancelButton(false);
					noRecordDialog.show();

					return;
				}

				for (int i = 0; i < recordItemList.size(); i++) {
					recordItems.add(recordItemList.get(i));
				}

				recordItemAdapter.notifyDataSetChanged();

			}
			break;
		default:
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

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
	public boolean isDrawer() {
		return false;
	}

	@Override
	public void drawerSet() {

	}

	@Override
	public void loadInitDataByWebService() {
		telNum = SharedPreferenceUtils.getStringValue(this,
				Constants.SHARED_PRE_KEY_TEL_NUM, null);
		// Without a stored number nothing is fetched, and only a message is shown.
		if (telNum != null && telNum.length() != 0) {
			showProgressDialog("查询", "正在查询...");
			// -9999 is the failure code handled at the top of handleMessage.
			GetCallRecordListWebCall webCall = new GetCallRecordListWebCall(
					Constants.URL, baseHandler, telNum, -1, HANDLER_KEY_CALL_RECORDS,
					-9999);
			webCall.soapCall();

		} else {
			AppMsg.makeText(RecordListActivity.this, R.string.no_record_list,
					AppMsg.STYLE_ALERT).show();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void gotoPay(View v) {

		// The adapter tags the clicked view with its RecordItem; a view with no tag does nothing.
		RecordItem item = (RecordItem) v.getTag();
		if (item != null) {
			OrderResult orderResult = new OrderResult();
			orderResult.setBeginDate(item.getBeginDate());
			orderResult.setEndDate(item.getEndDate());
			orderResult.setYingYunID(item.getYingYunID());
			orderResult.setYingYunZheng(item.getYingYunZheng());
			orderResult.setVehicleNo(item.getVehicleNo());
			orderResult.setPassengerPhone(item.getPassengerPhone());
			// Fee and distance are each multiplied by 100 and turned into text, while a zero value
			// becomes the literal "0". Because the multiplication binds before the concatenation,
			// the number is scaled first and then converted.
			orderResult.setRealFee(
					item.getTradeFei() == 0 ? "0" : item.getTradeFei() * 100
							+ "");
			orderResult
					.setRealMile(item.getCountDistance() == 0 ? "0" : item
							.getCountDistance() * 100 + "");
			// The record's DianZhaoID serves as the order number for FeedBackActivity.
			orderResult.setOrderNum(item.getDianZhaoID());

			Intent intent = new Intent();
			intent.setClass(this, FeedBackActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(Constants.HANDLER_KEY, orderResult);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}
}
