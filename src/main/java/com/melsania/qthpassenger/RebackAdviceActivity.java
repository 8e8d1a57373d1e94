/*
 * Collects a feedback text from the user, submits it through SaveAdviseWebCall and shows the
 * server's reply as a message. The overridden hooks supply the layout, wire the button and back
 * arrow, and set the title. The web call is given baseHandler and HANDLER_KEY_SAVE_ADVISE, and its
 * JSON reply is read in handleMessage under that code. Submitting requires a stored phone number;
 * without one the user is sent to SmsCheckActivity instead.
 */
package com.melsania.qthpassenger;

import android.content.Intent;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsania.qthpassenger.base.BaseActivity;
import com.melsania.qthpassenger.beans.MyResult;
import com.melsania.qthpassenger.constants.Constants;
import com.melsania.qthpassenger.utils.GsonUtils;
import com.melsania.qthpassenger.utils.SharedPreferenceUtils;
import com.melsania.qthpassenger.webcall.SaveAdviseWebCall;
import com.devspark.appmsg.AppMsg;

import java.util.List;

public class RebackAdviceActivity extends BaseActivity implements View.OnClickListener{

	EditText et_advise ;
	Button btn_send_advise ;
	/**
	 * The message code for the submission reply, passed to SaveAdviseWebCall in onClick.
	 */
	public final static int HANDLER_KEY_SAVE_ADVISE = 1 ;
	ImageView img_back ;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_reback_advice ;
	}

	@Override
	public void initView() {
		
		et_advise = (EditText) findViewById(R.id.et_advise) ;
		
		btn_send_advise = (Button) findViewById(R.id.btn_send_advise) ;
		
		btn_send_advise.setOnClickListener(this) ;
		
		img_back = (ImageView) findViewById(R.id.img_back) ;
		
		img_back.setOnClickListener(this) ;
		
	}

	@Override
	public void initData() {
		TextView txt_title = (TextView) findViewById(R.id.txt_title) ;
		txt_title.setText(R.string.reback_advice);
	}
	
	@Override
	public void loadInitDataByWebService() {
		
	}

	@Override
	public void handleMessage(Message msg) {
		
		// The reply arrives as JSON text stored in the message data under Constants.HANDLER_KEY.
		String result = msg.getData().getString(
				Constants.HANDLER_KEY);
		
		switch (msg.what) {
		case HANDLER_KEY_SAVE_ADVISE:
			if (result != null) {
				List<MyResult> resultList = GsonUtils.jsonToArrayList(
						result, MyResult.class);

				// Error code 0 means success. In both cases the server's gResult text is shown,
				// and only the message style differs.
				if (resultList.get(0).getErrorCode() == 0) {
					AppMsg.makeText(RebackAdviceActivity.this,  resultList.get(0).getGResult(),
							AppMsg.STYLE_INFO).show();

				} else {

					AppMsg.makeText(RebackAdviceActivity.this,  resultList.get(0).getGResult(),
							AppMsg.STYLE_ALERT).show();

				}

			}
			break;

		default:
			break;
		}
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
	protected void onResume() {
		super.onResume();
				
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_send_advise:
			String telNum = SharedPreferenceUtils.getStringValue(this,
					Constants.SHARED_PRE_KEY_TEL_NUM, null);
			// The stored phone number must be present and non-empty, because it is sent with the
			// text to identify who sent the feedback.
			if(telNum!= null && telNum.length() != 0){
			     String adviceContent = et_advise.getText().toString().trim() ;
			     // The text is trimmed first, so input made only of spaces counts as empty. The
			     // break leaves the switch without sending anything.
			     if(adviceContent  == null || adviceContent.length() == 0){
			    	 AppMsg.makeText(RebackAdviceActivity.this,R.string.advise_can_not_be_null,
							AppMsg.STYLE_ALERT).show();
			    	 break ;
			     }
			     showProgressDialog("意见反馈", "正在提交....") ;
			     
				 SaveAdviseWebCall webCall = new SaveAdviseWebCall(Constants.URL,
							baseHandler,
							telNum,adviceContent, HANDLER_KEY_SAVE_ADVISE , -9999);
				 webCall.soapCall();
			}
	
			else{
				// 未绑定手机号时先进行短信验证
				Intent checkIntent = new Intent(this, SmsCheckActivity.class);
				startActivity(checkIntent);
			}
			break;
		case R.id.img_back:
			finish();
			break;
		default:
			break;
		}

		
	}
}
