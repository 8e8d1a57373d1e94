/*
 * Base for the app's screens. onCreate sets the layout (or calls drawerSet), builds the handler,
 * fetches the application, loads a hidden WebView page with a JavaScript bridge named "stub", then
 * calls initView and initData; loadInitDataByWebService runs only once that page finishes loading.
 * Web call results and bridge calls both become Messages on BaseHandler, which closes the progress
 * dialog and passes them to the subclass's handleMessage.
 */
package com.melsania.qthpassenger.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melsania.qthpassenger.constants.Constants;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends Activity {
	public BaseHandler baseHandler;
	public BaseApplication baseApplication;
	public WebView webView;
	public MaterialDialog progressDialog;

	public abstract boolean isDrawer();

	public abstract void drawerSet();

	public abstract int getLayoutId();

	public abstract void initView();

	public abstract void initData();

	public abstract void loadInitDataByWebService();

	public abstract void handleMessage(Message msg);

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (isDrawer()) {
			drawerSet();
		} else {
			int id = getLayoutId();
			this.setContentView(id);
		}
		// Created on the main thread in onCreate, so messages sent from web call threads or from
		// the bridge are handled on the main thread.
		baseHandler = new BaseHandler(this);

		baseApplication = (BaseApplication) getApplication();

		webView = new WebView(getApplicationContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JsToJava(), "stub");
		webView.loadUrl("file:///android_asset/unzip.html");
		initView();
		initData();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadInitDataByWebService();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}

	public void java2js(BaseActivity baseActivity, String src, int no) {
		// Escape the value so it cannot break out of the JavaScript string literal
		String escaped = src == null ? null : src.replace("\\", "\\\\")
				.replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");

		// Calls the page's invokedByJava with the string and a message number; when the page
		// answers through jsMethod, that number becomes msg.what.
		baseActivity.webView.loadUrl("javascript:invokedByJava('" + escaped + "',"
				+ no + ")");

	}

	@Override
	protected void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Subscribe
	public void onMessageEvent(MessageEvent event) {
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}

	private class JsToJava {
		@JavascriptInterface
		public void jsMethod(String paramFromJS, int no) {
			if (Constants.DEBUG)
				Log.d(Constants.TAG, "paramFromJS：" + paramFromJS + ",no="
						+ no);
			// Bridge calls run on a WebView thread, not the main thread, so the value is posted to
			// baseHandler instead of being handled here.
			Message msg = new Message();
			msg.what = no;
			Bundle bundle = new Bundle();
			bundle.putString(Constants.HANDLER_KEY, paramFromJS);
			msg.setData(bundle);

			baseHandler.sendMessage(msg);
		}
	}

	public void showProgressDialog(String title, String content) {
		// The first call's title and content are kept; later calls show the same dialog again and
		// ignore their arguments.
		if (progressDialog == null) {
			progressDialog = new MaterialDialog.Builder(this).title(title)
					.content(content).progress(true, 0).show();
		} else {
			progressDialog.show();
		}
	}

	public void hiddenProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showTipsDialog(String title, String msg) {
		new MaterialDialog.Builder(this).title(title).content(msg)
				.positiveText("确定").show();
	}

	public void showTipsDialog(Activity activity, String title, String msg) {

		new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
				.setTitleText(title).setContentText(msg).setConfirmText("确定")
				.show();
	}

	/**
	 * Holds the activity weakly; once it has been collected, incoming messages are dropped.
	 */
	public static class BaseHandler extends Handler {
		WeakReference<Activity> mActivityRef;

		BaseHandler(Activity activity) {
			mActivityRef = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseActivity bActivity = (BaseActivity) mActivityRef.get();
			if (bActivity == null) {
				return;
			}
			bActivity.hiddenProgressDialog();
			bActivity.handleMessage(msg);
		}

	}
}
