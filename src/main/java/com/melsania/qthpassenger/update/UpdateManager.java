/*
 * Checks for a newer app version on a background thread, then returns to the main thread to
 * compare versions and prompt. The file at UPDATE_URL is read as JSON. If its versionCode is above
 * the installed one, a dialog offers to open its url; otherwise an up-to-date message is shown.
 * Any failure while reading or parsing is only logged.
 */
package com.melsania.qthpassenger.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.devspark.appmsg.AppMsg;
import com.melsania.qthpassenger.constants.Constants;
import com.melsania.qthpassenger.utils.AppUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * 检查更新：读取更新描述文件（versionCode、versionName、url），有新版本时提示下载
 */
public class UpdateManager {

	private final Context mContext;
	/**
	 * Bound to the main looper so that the dialog and the message are created on the UI thread,
	 * although the check itself runs elsewhere.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void checkUpdate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final JSONObject info = new JSONObject(read(Constants.UPDATE_URL));
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// optInt gives 0 for a missing or non-numeric versionCode, so such a
							// file never counts as newer than an installed version of 0 or more.
							if (info.optInt("versionCode") > AppUtils.getVersionCode(mContext)) {
								showUpdateDialog(info.optString("versionName"), info.optString("url"));
							} else {
								showMessage("当前已是最新版本");
							}
						}
					});
				} catch (Exception e) {
					Log.e(Constants.TAG, "check update failed", e);
				}
			}
		}).start();
	}

	private void showUpdateDialog(String versionName, final String url) {
		new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
				.setTitleText("发现新版本")
				.setContentText("新版本 " + versionName + "，是否下载？")
				.showCancelButton(true)
				.setCancelText("以后再说")
				.setConfirmText("下载")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// FLAG_ACTIVITY_NEW_TASK lets the view intent start even when mContext is
						// not an Activity.
						mContext.startActivity(intent);
					}
				}).show();
	}

	private void showMessage(String text) {
		// The cast requires mContext to be an Activity whenever the server's version is not newer.
		AppMsg.makeText((Activity) mContext, text, AppMsg.STYLE_INFO).show();
	}

	private static String read(String address) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		// Both timeouts are 10 s, so a stalled server ends the check with a logged exception
		// instead of holding the thread.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			conn.disconnect();
		}
	}
}
