/*
 * Runs the passenger's main map screen, where the user sets a pickup and a drop-off point, sees
 * nearby cars and sends a call-car request. Location updates from an EventBus event or from
 * MyLocationListener center the map, fill in the start address, look up the serving company for
 * the district and query nearby cars. Dragging the map reverse-geocodes the new center and queries
 * cars again. SOAP replies come back through handleMessage, usually in two stages: a raw reply,
 * then a decoded JSON array under a second code. The call and cancel requests go out as SEND
 * events on EventBus, and their replies arrive in onMessageEvent by command code. A shared
 * countdown and the call button's state track whether a request is waiting, and every path that
 * ends the wait resets them together.
 */
package com.melsania.qthpassenger;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melsania.qthpassenger.base.BaseActivity;
import com.melsania.qthpassenger.base.MessageEvent;
import com.melsania.qthpassenger.beans.AccDriverInfo;
import com.melsania.qthpassenger.beans.CarInfo;
import com.melsania.qthpassenger.beans.CompanyInfo;
import com.melsania.qthpassenger.beans.Message;
import com.melsania.qthpassenger.beans.MyResult;
import com.melsania.qthpassenger.beans.OrderReply;
import com.melsania.qthpassenger.beans.PositionEntity;
import com.melsania.qthpassenger.constants.Constants;
import com.melsania.qthpassenger.update.UpdateManager;
import com.melsania.qthpassenger.utils.AppUtils;
import com.melsania.qthpassenger.utils.CmdUtils;
import com.melsania.qthpassenger.utils.NetworkUtils;
import com.melsania.qthpassenger.utils.SharedPreferenceUtils;
import com.melsania.qthpassenger.utils.Utils;
import com.melsania.qthpassenger.webcall.QueryCarNearByWebCall;
import com.melsania.qthpassenger.webcall.QueryCompanyInfoWebCall;
import com.melsania.qthpassenger.webcall.QueryUserInfoByTelphoneWebCall;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.devspark.appmsg.AppMsg;
import com.google.gson.Gson;
import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.BoomButtons.TextInsideCircleButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the map-loaded, click and geocoder listener, so onMapLoaded, onClick and
 * onGetReverseGeoCodeResult all run on this one instance and share its fields.
 */
public class MainActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback,
		View.OnClickListener, OnGetGeoCoderResultListener{

	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	private static final int BAIDU_READ_PHONE_STATE = 100;
	/**
	 * Request codes for the two ChooseAddrActivity launches; onActivityResult switches on them to
	 * decide whether the picked place is the start or the end.
	 */
	public static final int REQUEST_CODE_SRC = 1;
	public static final int REQUEST_CODE_DES = 2;
	/**
	 * District from the latest reverse geocode; when it differs from the title text, the company
	 * lookup is run again.
	 */
	protected String mCurrentDistrictName = "";

	Button btn_call_car;
	Button btn_my_location;
	MapView mapView;
	TextView tv_src, tv_des;
	TextView tv_custom_title;
	TextView tv_custom_title_right;
	GeoCoder mGeoCoder;
	BDLocation curBDLocation;
	/**
	 * Set false in onResume and true in onPause, mirroring whether the activity is in the
	 * foreground.
	 */
	boolean isPause;
	/**
	 * One-shot flag set by initData and the my-location button: the next location update recenters
	 * the map on the user, and the next map-status-finish callback is swallowed and clears it, so
	 * the app's own recentering is not treated as a user drag.
	 */
	boolean isQueryMyPosition = false;
	/**
	 * Cleared whenever a nearby-car query fails; while true, the call button only shows the no-car
	 * message.
	 */
	boolean isCarNearBy = false;
	/**
	 * Parallel to carNearByMarkerList below: both are emptied and refilled together on each
	 * decoded nearby-car reply, and the markers are removed from the map before the list is
	 * cleared.
	 */
	List<CarInfo> carNearByList = new ArrayList<>();
	List<Marker> carNearByMarkerList = new ArrayList<>();
	/**
	 * Created in onResume and cancelled in onPause, so ticks only arrive while the screen is in
	 * the foreground.
	 */
	Timer timerUpdateCarPosition;
	/**
	 * Time of the last nearby-car query, however it was triggered; timer ticks compare against it
	 * so they do not repeat a query that has just been made.
	 */
	long timestampUpdateNearBy;
	/**
	 * Center used for the last nearby-car query; a longitude of 0 means no center is known yet,
	 * and timer ticks do nothing until one is set.
	 */
	double curMapLng;
	double curMapLat;
	/**
	 * Non-null while a call request is waiting for a driver; each path that ends the wait cancels
	 * it, and most also set it back to null.
	 */
	TimeCountDown timeCountDown;
	/**
	 * Must be set before a call or a cancel is sent, because both read its company ID directly; it
	 * is filled from the decoded company-info reply.
	 */
	CompanyInfo curCompanyInfo;
	/**
	 * Order number taken from the call acknowledgement (command 138) and sent back in the cancel
	 * request.
	 */
	short curOrderNum;
	
	/**
	 * Both descriptors are recycled in onDestroy, so they are built once per activity instance.
	 */
	BitmapDescriptor carBitmap = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_car);
	BitmapDescriptor startBitmap = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_start_all);

	/**
	 * Web-call result codes passed to the SOAP calls with baseHandler and switched on in
	 * handleMessage; most come in pairs, a raw-reply code and an UNZIPPED code for the decoded
	 * second stage.
	 */
	public static final int HANDLER_CODE_USER_INFO = 3;
	public static final int HANDLER_CODE_USER_INFO_UNZIPPED = 4;
	public static final int HANDLER_CODE_ACK_DRIVER = 5;
	public static final int HANDLER_CODE_ACK_DRIVER_UNZIPPED = 6;
	public static final int HANDLER_CODE_CAR_NEAR_BY = 7;
	public static final int HANDLER_CODE_CAR_NEAR_BY_UNZIPPED = 8;
	public static final int HANDLER_CODE_UPDATE_CAR_NEAR_BY = 9;
	public static final int HANDLER_CODE_CANCEL_CALL_CAR= 16;
	public static final int HANDLER_CODE_COMPANY_INFO= 17;
	public static final int HANDLER_CODE_COMPANY_INFO_UNZIPPED= 18;
	public static final int HANDLER_CODE_14= 20;

	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	public void initView() {
		// 初始化UI侧边浮动按钮
		initBmb();

		tv_custom_title = (TextView) findViewById(R.id.tv_custom_title);
		tv_custom_title_right = (TextView)findViewById(R.id.tv_custom_title_right);
		// The right-hand title text serves as the cancel-call button: TimeCountDown shows it a few
		// seconds into a wait, and every reset path hides it again.
		tv_custom_title_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SweetAlertDialog dialog = new SweetAlertDialog(MainActivity.this);
				dialog.setTitleText("取消叫车");
				dialog.setContentText("确定要取消叫车么?");
				dialog.setCancelable(true);
				dialog.setCancelText("取消");
				dialog.setConfirmText("确定");
				dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener(){

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
					}
				});
				dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener(){

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						// Builds the cancel request from the order number of the last acknowledged
						// call and the current company ID; this activity ignores its own SEND
						// events, so another subscriber carries it out.
						MessageEvent event = new MessageEvent();
						event.setCmdCode(CmdUtils.CMD_CODE_PASSENGER_CANCEL_CALL_CAR);
						event.setEventType(MessageEvent.EventType.SEND);
						Message msg = new Message();
						byte[]content = CmdUtils.getCancelCallCarBytes(curOrderNum, CmdUtils.CANCEL_CALL_CAR_REASON_4, curCompanyInfo.getCompanyID());
						msg.setContentBytes(content);
						event.setMessage(msg);
						EventBus.getDefault().post(event);
						sweetAlertDialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(this);
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.showZoomControls(false); // 隐藏地图放大缩小控件
		mapView.getMap().setOnMapLoadedCallback(this);
		btn_call_car = (Button) findViewById(R.id.btn_call_car);
		btn_call_car.setOnClickListener(this);
		btn_my_location = (Button) findViewById(R.id.btn_my_location);
		btn_my_location.setOnClickListener(this);
		tv_src = (TextView) findViewById(R.id.tv_src);
		tv_des = (TextView) findViewById(R.id.tv_des);
		tv_src.setOnClickListener(this);
		tv_des.setOnClickListener(this);
		// The listener field is initialized when the instance is constructed, so it is already
		// non-null when initView runs.
		mapView.getMap().setOnMapStatusChangeListener(listener);
		mapView.getMap().setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {

			}
		});
		// Runtime permission requests exist only from API 23 on; below that, the manifest grants
		// are used as they stand.
		if (Build.VERSION.SDK_INT >= 23)
			showContacts();
	}
	public void showContacts() {
		// If any one of the three permissions is missing, all three are requested together under
		// the same request code.
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this,
				Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(getApplicationContext(), "没有权限,请手动开启定位权限", Toast.LENGTH_SHORT).show();
			// 申请一个（或多个）权限，并提供用于回调返回的获取码（用户定义)
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
							.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.READ_PHONE_STATE},
					BAIDU_READ_PHONE_STATE);
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case BAIDU_READ_PHONE_STATE:
				// Only the first result is checked; an empty array, which a dismissed request
				// produces, is treated as denied.
				if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(getApplicationContext(), "获取位置权限失败，请手动开启", Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
		}
	}
	@Override
	public void loadInitDataByWebService() {
		// Looks up the user by the stored phone number when there is one; the company lookup runs
		// here only if a location fix already exists, otherwise the location-update paths trigger
		// it.
		String telNum = SharedPreferenceUtils.getStringValue(this,
				Constants.SHARED_PRE_KEY_TEL_NUM, null);
		if (telNum != null) {
			QueryUserInfoByTelphoneWebCall webCall = new QueryUserInfoByTelphoneWebCall(
					Constants.URL, baseHandler, telNum, HANDLER_CODE_USER_INFO,
					-9999);
			webCall.soapCall();
		}
		if (curBDLocation != null) {
			queryCompanyInfo(curBDLocation.getProvince(), curBDLocation.getCity(), curBDLocation.getDistrict());
		}
	}

	/**
	 * Sends the raw coordinates to the server; the reply arrives in handleMessage as
	 * HANDLER_CODE_CAR_NEAR_BY. Callers update curMapLng, curMapLat and the timestamp themselves.
	 */
	private void queryCarNearBy(double lng, double lat) {
		QueryCarNearByWebCall webCall = new QueryCarNearByWebCall(
				Constants.URL, baseHandler, lng, lat, HANDLER_CODE_CAR_NEAR_BY,
				-9999);
		webCall.soapCall();
	}

	@Override
	public void initData() {
		// Checks for an app update only when a network is available, then arms isQueryMyPosition
		// so that the first location fix centers the map on the user.
		if (NetworkUtils.isNetworkAvailable(this)) {
			UpdateManager updateManager = new UpdateManager(this);
			updateManager.checkUpdate();
		}
		isQueryMyPosition = true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		
		String result = msg.getData().getString(Constants.HANDLER_KEY);
		if (result != null) {
			switch (msg.what) {
			/**
			 * 根据手机号查询用户 返回用户注册信息 pud.GregID, pud.GregType,
			 * pui.password, pui.UserName, pui.UserAddress, pui.UserID
			 */
			case HANDLER_CODE_USER_INFO:
				try {
					JSONArray arrayInfo = new JSONArray(result);
					JSONObject info = arrayInfo.getJSONObject(0);
					// A nonzero ErrorCode and any parse error are both dropped silently here; on 0
					// the GResult text goes to java2js under the decoded-stage code.
					int errorCode = info.getInt("ErrorCode");
					String text = info.getString("GResult");
					if (errorCode == 0) {
						java2js(this, text, HANDLER_CODE_USER_INFO_UNZIPPED);
					}
				} catch (Exception e) {
				}
				break;
			case HANDLER_CODE_ACK_DRIVER:
				try {
					Gson gson = new Gson();
					// Unwraps a reply sent as a quoted, escaped JSON string: the outer quotes and
					// every backslash are stripped, so "{\"Tag\":1}" becomes {"Tag":1} before Gson
					// parses it.
					if (result.startsWith("\"")) {
						result = result.substring(1);
					}
					if (result.endsWith("\"")) {
						result = result.substring(0, result.length() - 1);
					}
					if (result.contains("\\")) {
						result = result.replace("\\", "");
					}
					MyResult myResult = gson.fromJson(result, MyResult.class);
					int tag = myResult.getTag();
					// Only ErrorCode 0 with tag 1 moves on to decoding; ErrorCode 0 with any other
					// tag leaves the wait and the countdown running.
					if (myResult.getErrorCode() == 0) {
					if (tag == 1) {
						// 取到了信息
						java2js(this, myResult.getGResult(), HANDLER_CODE_ACK_DRIVER_UNZIPPED);
					}
					} else {
						// 取消重新调用
						AppMsg.makeText(this, myResult.getGResult(),
								AppMsg.STYLE_ALERT).show();
						this.btn_call_car.setEnabled(true);
						this.btn_call_car.setText(R.string.call_car_now);
						tv_custom_title_right.setVisibility(View.GONE);
						if (timeCountDown != null) {
							timeCountDown.cancel();
							timeCountDown = null;
						}
					}
				} catch (Exception e) {
					btn_call_car.setEnabled(true);
					btn_call_car.setText(R.string.call_car_now);
					tv_custom_title_right.setVisibility(View.GONE);
					AppMsg.makeText(this, R.string.call_car_reapet,
							AppMsg.STYLE_ALERT).show();
					if (timeCountDown != null) {
						timeCountDown.cancel();
						timeCountDown = null;
					}
					e.printStackTrace();
					System.out.println(e.toString());
				}
				break;
			case HANDLER_CODE_ACK_DRIVER_UNZIPPED:
				try {
					// The first array element becomes the accepting driver; a null result counts
					// as a failed call and resets the button.
					JSONArray arrayInfoCallDe = new JSONArray(result);
					AccDriverInfo ackDriver = AccDriverInfo.fromJsonObject(arrayInfoCallDe.getJSONObject(0));
					if (ackDriver != null) {
						if (timeCountDown != null) {
							timeCountDown.cancel();
							timeCountDown = null;
						}
						this.btn_call_car.setEnabled(true);
						this.btn_call_car.setText(R.string.call_car_now);
						tv_custom_title_right.setVisibility(View.GONE);
						Intent intent = new Intent();
						intent.setClass(this, ShowTaxiActivity.class);
						Bundle bundle = new Bundle();
						// The value 0 goes with the "driver" extra; the order-reply paths in
						// onMessageEvent put 1 with an "order" extra instead.
						bundle.putInt(Constants.HANDLER_KEY, 0);
						bundle.putSerializable("driver", ackDriver);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						// 再次请求
						btn_call_car.setEnabled(true);
						btn_call_car.setText(R.string.call_car_now);
						tv_custom_title_right.setVisibility(View.GONE);
						AppMsg.makeText(this, R.string.call_car_reapet,
								AppMsg.STYLE_ALERT).show();
						if (timeCountDown != null) {
							timeCountDown.cancel();
							timeCountDown = null;
						}
					}
				} catch (Exception e) {
					btn_call_car.setEnabled(true);
					btn_call_car.setText(R.string.call_car_now);
					tv_custom_title_right.setVisibility(View.GONE);
					AppMsg.makeText(this, R.string.call_car_reapet,
							AppMsg.STYLE_ALERT).show();
					if (timeCountDown != null) {
						timeCountDown.cancel();
						timeCountDown = null;
					}
					
				}
				break;
			case HANDLER_CODE_CAR_NEAR_BY:
				try {
					JSONArray arrayInfoCar = new JSONArray(result);
					JSONObject infoCar = arrayInfoCar.getJSONObject(0);
					int errorCode = infoCar.getInt("ErrorCode");
					String text = infoCar.getString("GResult");
					// A nonzero ErrorCode shows the server's text and clears isCarNearBy; parse
					// errors do the same with the stock no-car message.
					if (errorCode == 0) {
						java2js(this, text, HANDLER_CODE_CAR_NEAR_BY_UNZIPPED);
					} else {
						isCarNearBy = false;
                        AppMsg.makeText(this, text, AppMsg.STYLE_ALERT).show();
					}
					
				} catch (Exception e) {
					isCarNearBy = false;
					AppMsg.makeText(this, R.string.no_car_near_by,
							AppMsg.STYLE_ALERT).show();
					
				}
				break;
			case HANDLER_CODE_CAR_NEAR_BY_UNZIPPED:
				// Old markers are removed before the new reply is parsed, so the map shows only
				// the latest result; if parsing fails part way, the cars parsed so far stay on the
				// map.
				carNearByList.clear();
				if (carNearByMarkerList != null && carNearByMarkerList.size() > 0) {
					for (int i = 0; i < carNearByMarkerList.size(); i++) {
						Marker marker = carNearByMarkerList.get(i);
						marker.remove();
					}
					carNearByMarkerList.clear();
				}
				try {
					JSONArray arrayInfoCarDe = new JSONArray(result);
					for (int i = 0; i < arrayInfoCarDe.length(); i++) {
						CarInfo carInfo = CarInfo.fromJsonObject(arrayInfoCarDe
								.getJSONObject(i));
						carNearByList.add(carInfo);
						// LatLng takes latitude first; car positions are raw GPS, so each one is
						// converted to the map's coordinate system before its marker is placed.
						LatLng point = new LatLng(carInfo.getCarLat(), carInfo.getCarLng());
					// 将GPS设备采集的原始GPS坐标转换成百度坐标
						CoordinateConverter converter  = new CoordinateConverter();
						converter.from(CoordinateConverter.CoordType.GPS);
					// sourceLatLng待转换坐标
						converter.coord(point);
						LatLng desLatLng = converter.convert(); 
						OverlayOptions option = new MarkerOptions().position(
								desLatLng).icon(carBitmap);
						Marker carMarker = (Marker) mapView.getMap().addOverlay(
								option);
						carNearByMarkerList.add(carMarker);
					}
				} catch (Exception e) {
					isCarNearBy = false;
					AppMsg.makeText(this, R.string.no_car_near_by,
							AppMsg.STYLE_ALERT).show();
				}
				break;
			case HANDLER_CODE_UPDATE_CAR_NEAR_BY:
				// 距上次查询附近车辆的时间
				long timeT = System.currentTimeMillis() - timestampUpdateNearBy;
			    // Throttle for timer ticks: a query runs only once a center is known and more than
			    // UPDATE_CAR_NEAR_BY_TIME_STEP minus 3000 ms have passed. With a 10000 ms step, a
			    // tick 6000 ms after a drag-triggered query is skipped, and the next tick, about
			    // 16000 ms after it, goes ahead; the 3000 ms margin lets a tick that fires
			    // slightly early still count.
			    if (curMapLng != 0 && timeT > Constants.UPDATE_CAR_NEAR_BY_TIME_STEP - 3000) {
					timestampUpdateNearBy = System.currentTimeMillis();
					queryCarNearBy(curMapLng, curMapLat);
			    }
				break;
			case HANDLER_CODE_CANCEL_CALL_CAR:
				try {
					JSONArray arrayInfoCancel = new JSONArray(result);
					JSONObject infoCancel = arrayInfoCancel.getJSONObject(0);
					int errorCode = infoCancel.getInt("ErrorCode");
					String text = infoCancel.getString("GResult");
					// Whether the cancel succeeded or failed, the code after the try block resets
					// the call button and the countdown.
					if (errorCode == 0) {
						AppMsg.makeText(this, "已取消叫车", AppMsg.STYLE_INFO).show();
						SweetAlertDialog dialog = new SweetAlertDialog(this);
						dialog.setTitleText("叫车");
						dialog.setContentText("用户取消叫车");
						dialog.show();
					} else {
						AppMsg.makeText(this, text, AppMsg.STYLE_ALERT).show();
					}
					
				} catch (Exception e) {
					AppMsg.makeText(this, "取消叫车失败", AppMsg.STYLE_ALERT).show();
					
				}
				this.btn_call_car.setEnabled(true);
				this.btn_call_car.setText(R.string.call_car_now);
				tv_custom_title_right.setVisibility(View.GONE);
				if (timeCountDown != null) {
					timeCountDown.cancel();
					timeCountDown = null;
				}
				break;
			case HANDLER_CODE_COMPANY_INFO:
				try {
					JSONArray arrayInfoCompany = new JSONArray(result);
					JSONObject infoCompany = arrayInfoCompany.getJSONObject(0);
					int errorCode = infoCompany.getInt("ErrorCode");
					String text = infoCompany.getString("GResult");
					// Any company-lookup failure turns the call button into a disabled no-service
					// button; a nonzero ErrorCode also shows the server text and a dialog.
					if (errorCode == 0) {
						java2js(this, text, HANDLER_CODE_COMPANY_INFO_UNZIPPED);
					} else {
						AppMsg.makeText(this, text, AppMsg.STYLE_ALERT).show();
						btn_call_car.setText(R.string.no_service);
						btn_call_car.setEnabled(false);
						SweetAlertDialog dialog = new SweetAlertDialog(this);
						dialog.setTitleText(getResources().getString(R.string.app_name));
						dialog.setContentText(getResources().getString(R.string.no_service));
						dialog.show();
					}
				} catch (Exception e) {
					btn_call_car.setText(R.string.no_service);
					btn_call_car.setEnabled(false);
				}
				break;
			case HANDLER_CODE_COMPANY_INFO_UNZIPPED:
				try {
					JSONArray arrayInfoCompanyDe = new JSONArray(result);
					// Exactly one company must match the district; zero or several are both
					// treated as no service.
					if (arrayInfoCompanyDe.length() == 1) {
						curCompanyInfo = CompanyInfo.fromJsonObject(arrayInfoCompanyDe.getJSONObject(0));
						baseApplication.setCompanyInfo(curCompanyInfo);
						btn_call_car.setText(R.string.call_car_now);
						btn_call_car.setEnabled(true);
						String telNum = SharedPreferenceUtils.getStringValue(this,
								Constants.SHARED_PRE_KEY_TEL_NUM, null);
						// With a bound phone number, asks over EventBus for the state of any
						// existing order, using the new company ID and the fixed value 2.
						if (telNum != null) {
							MessageEvent event = new MessageEvent();
							event.setEventType(MessageEvent.EventType.SEND);
							event.setCmdCode(CmdUtils.CMD_CODE_QUERY_ORDER_STATE);
							byte[] locationBytes = CmdUtils.getQueryOrderStateContent(telNum, curCompanyInfo.getCompanyID(), 2);
							Message msgUdp = new Message();
							msgUdp.setContentBytes(locationBytes);
							event.setMessage(msgUdp);
							EventBus.getDefault().post(event);
						}
					} else {
						btn_call_car.setText(R.string.no_service);
						btn_call_car.setEnabled(false);
						SweetAlertDialog dialog = new SweetAlertDialog(this);
						dialog.setTitleText(getResources().getString(R.string.app_name));
						dialog.setContentText(getResources().getString(R.string.no_service));
						dialog.show();
					}
				} catch (Exception e) {
					btn_call_car.setText(R.string.no_service);
					btn_call_car.setEnabled(false);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the map view, the geocoder and both marker bitmaps after the base class has
		// finished its own teardown.
		super.onDestroy();
		
		mapView.onDestroy();
		mGeoCoder.destroy();
		carBitmap.recycle();
		startBitmap.recycle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPause = false;
		mapView.onResume();

		String telNum = SharedPreferenceUtils.getStringValue(this,
				Constants.SHARED_PRE_KEY_TEL_NUM, null);
		// Masks the middle four digits of a number of the expected length, so 12345678901 becomes
		// 123****8901.
		if (telNum != null && telNum.length() == Constants.LENGTH_TELPHONE_NUMBER) {
			telNum = telNum
					.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
		}
		// Any timer left from an earlier resume is cancelled first so that two timers never tick
		// at once; a cancelled java.util.Timer cannot be scheduled again, so a fresh one is
		// created.
		if (timerUpdateCarPosition != null) {
			timerUpdateCarPosition.cancel();
			timerUpdateCarPosition = null;
		}
		if (timerUpdateCarPosition == null) {
			timerUpdateCarPosition = new Timer();
		}
		// The timer thread does not touch views; it only posts a tick to baseHandler, which
		// handleMessage turns into a throttled nearby-car query. The first tick comes after 300 ms
		// and later ones every UPDATE_CAR_NEAR_BY_TIME_STEP.
		timerUpdateCarPosition.schedule(new TimerTask() {

            @Override
            public void run() {
                android.os.Message message = new android.os.Message();
                message.what = HANDLER_CODE_UPDATE_CAR_NEAR_BY;
                message.getData().putString(Constants.HANDLER_KEY, ""); // handleMessage skips a message without it
                baseHandler.sendMessage(message);
            }
        }, 300, Constants.UPDATE_CAR_NEAR_BY_TIME_STEP);
		// Asks for a single location fix each time the screen comes back; the result arrives as
		// MY_CODE_LOCATION_UPDATED in onMessageEvent.
		MessageEvent requestLocationClientEvent = new MessageEvent();
		requestLocationClientEvent.setCmdCode(CmdUtils.MY_CODE_REQUEST_LOCATION_ONCE);
		EventBus.getDefault().post(requestLocationClientEvent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
		mapView.onPause();
		// Stops periodic car queries while the screen is hidden; onResume starts a new timer.
		if (timerUpdateCarPosition != null) {
			timerUpdateCarPosition.cancel();
			timerUpdateCarPosition = null;
		}
	}

	@Override
	public void onMapLoaded() {
		// The top box's height is only known once layout has run, which is why the scale control
		// is positioned here, just below that box.
		LinearLayout topbox = (LinearLayout) findViewById(R.id.layout_topbox);
		mapView.setScaleControlPosition(new Point(10, topbox.getHeight() + 10));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_call_car:
			// Checks run in a fixed order and each failure stops at its own message: nearby-car
			// flag, bound phone (else SmsCheckActivity), start text, end text, then the district
			// title.
			if (isCarNearBy) {
				AppMsg.makeText(this, R.string.no_car_near_by,
						AppMsg.STYLE_ALERT).show();
				break;
			}
			String telNum = SharedPreferenceUtils.getStringValue(this,
					Constants.SHARED_PRE_KEY_TEL_NUM, null);
			if (telNum == null || telNum.length() == 0) {
				// 试图叫车,跳转到绑定界面
				Intent checkIntent = new Intent(this, SmsCheckActivity.class);
				startActivity(checkIntent);
				break;
			}
			String startAddr = tv_src.getText().toString();
			String endAddr = tv_des.getText().toString();
			if (startAddr == null || startAddr.length() == 0) {
				AppMsg.makeText(this, R.string.call_car_src_not_null,
						AppMsg.STYLE_ALERT).show();
				break;
			}
			if (endAddr == null || endAddr.length() == 0) {
				AppMsg.makeText(this, R.string.call_car_des_not_null,
						AppMsg.STYLE_ALERT).show();
				break;
			}
			if (tv_custom_title == null || tv_custom_title.getText().toString() == null || tv_custom_title.getText().toString().length() == 0) {
				AppMsg.makeText(this, R.string.call_car_choose_city,
						AppMsg.STYLE_ALERT).show();
				break;
			}
			// The request combines the current fix with the start and end entities held by
			// baseApplication; the end entity is set only when a destination is picked, which is
			// also the only place tv_des gets text, so the empty-destination check above guards
			// it.
			byte[] content = CmdUtils.getCallCarDataContent(baseApplication.getCurLocation().getLongitude(), baseApplication.getCurLocation().getLatitude(), tv_custom_title.getText().toString() + baseApplication.getCurLocation().getAddrStr(), 
					CmdUtils.getLocationBytes(Utils.getTimeStr(Calendar.getInstance()), baseApplication.getCurLocation().getLongitude(), baseApplication.getCurLocation().getLatitude(), 
							baseApplication.getCurLocation().getSpeed(), baseApplication.getCurLocation().getAltitude(), CmdUtils.GPS_COARSE, baseApplication.getCurLocation().getDirection(), (byte) 0,
							baseApplication.getBatteryLevel()),
							baseApplication.getStartPositionEntity().getLongitude(), baseApplication.getStartPositionEntity().getLatitue(), baseApplication.getStartPositionEntity().getName(), 
							baseApplication.getEndPositionEntity().getLongitude(), baseApplication.getEndPositionEntity().getLatitue(), baseApplication.getEndPositionEntity().getName(),
							1, CmdUtils.CALL_CAR_TYPE_IN_TIME, Utils.getTimeStr(Calendar.getInstance()), 0,
							0.0, curCompanyInfo.getCompanyID());
			MessageEvent callCarEvent = new MessageEvent();
			callCarEvent.setCmdCode(CmdUtils.CMD_CODE_CALL_CAR); // 叫车
			callCarEvent.setEventType(MessageEvent.EventType.SEND);
			Message callCarMsg = new Message();
			callCarMsg.setContentBytes(content);
			callCarEvent.setMessage(callCarMsg);
			EventBus.getDefault().post(callCarEvent);
			// The button stays disabled until a reply or the countdown's onFinish re-enables it;
			// the countdown ticks once a second and shows the remaining seconds on the button.
			this.btn_call_car.setEnabled(false);
			this.btn_call_car.setText(R.string.wait_driver_accept);
			timeCountDown = new TimeCountDown(Constants.CALL_CAR_BUTTON_TIMEOUT, 1000);
			timeCountDown.start();
			break;

		case R.id.btn_my_location:
			// Asks for one fix and arms isQueryMyPosition so that the update recenters the map and
			// the resulting map move is not treated as a drag.
			MessageEvent requestLocationClientEvent = new MessageEvent();
			requestLocationClientEvent.setCmdCode(CmdUtils.MY_CODE_REQUEST_LOCATION_ONCE);
			EventBus.getDefault().post(requestLocationClientEvent);
			isQueryMyPosition = true;
			break;

		case R.id.tv_src:
			// The address picker opens only after a fix with a nonzero latitude has arrived; the
			// current location goes with it, and the choice returns through onActivityResult under
			// REQUEST_CODE_SRC.
			if (curBDLocation != null && curBDLocation.getLatitude() != 0) {
				Intent iSrc = new Intent();
				Bundle bSrc = new Bundle();
				bSrc.putBoolean("isSrc", true);
				bSrc.putParcelable("bdlocation", curBDLocation);
				iSrc.putExtras(bSrc);
				iSrc.setClass(this, ChooseAddrActivity.class);
				startActivityForResult(iSrc, REQUEST_CODE_SRC);
			} else {
				showTipsDialog(this, "定位信息", "还未定位到当前位置!");
			}
			break;

		case R.id.tv_des:
			if (curBDLocation != null && curBDLocation.getLatitude() != 0) {
				Intent iDes = new Intent();
				Bundle bDes = new Bundle();
				bDes.putBoolean("isSrc", false);
				bDes.putParcelable("bdlocation", curBDLocation);
				iDes.putExtras(bDes);
				iDes.setClass(this, ChooseAddrActivity.class);
				startActivityForResult(iDes, REQUEST_CODE_DES);
			} else {
				showTipsDialog(this, "定位信息", "还未定位到当前位置!");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handled whenever data is present, whatever resultCode is; closing the picker without
		// data changes nothing.
		if (data != null) {
			PositionEntity pentity = (PositionEntity) data.getExtras()
					.getSerializable("PositionEntity");
			switch (requestCode) {
			case REQUEST_CODE_SRC:
				// Follows the same steps as a map drag: move to the picked point at zoom 18, show
				// a placeholder window, record the center, query cars and reverse-geocode. The
				// geocode result then replaces the picked start entity with its first POI.
				if (pentity != null) {
				    LatLng point = new LatLng(pentity.getLatitue(), pentity.getLongitude());
					baseApplication.setStartPositionEntity(pentity);
					tv_src.setText(pentity.getName());
					// 将地图放大到18,并跳转到首发地址
					MapStatus mMapStatus = new MapStatus.Builder().target(point)
							.zoom(18).build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
							.newMapStatus(mMapStatus);
					mapView.getMap().animateMapStatus(mMapStatusUpdate);
					// 显示定位的信息详细情况
					LayoutInflater li = (LayoutInflater) baseApplication
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View myView = li
							.inflate(R.layout.map_info_window, null);
					TextView tvName = (TextView) myView
							.findViewById(R.id.tvName);
					TextView tvAddr = (TextView) myView
							.findViewById(R.id.tvAddr);
					tvName.setText("获取地址中...");
					tvAddr.setText("正在获取");			
					if (tv_src.getText().toString() == null || tv_src.getText().toString().length() == 0) {
						tv_src.setText("正在获取");
					}
					// 构建Marker图标
					BitmapDescriptor bdes = BitmapDescriptorFactory.fromView(myView);
					// 构建InfoWindow
					InfoWindow mInfoWindow = new InfoWindow(bdes, point, -47, null);
					// 显示InfoWindow
					mapView.getMap().showInfoWindow(mInfoWindow);
					// Recording the center and the timestamp makes timer ticks treat this pick as
					// the latest query.
					curMapLng = point.longitude;
					curMapLat = point.latitude;
					timestampUpdateNearBy = System.currentTimeMillis();
					queryCarNearBy(point.longitude, point.latitude);
					ReverseGeoCodeOption rgco = new ReverseGeoCodeOption();
					rgco.location(point);
					mGeoCoder.reverseGeoCode(rgco);
				}
				break;

			case REQUEST_CODE_DES:
				if (pentity != null) {
					// The destination is only stored and shown; the map does not move and no query
					// is sent.
					baseApplication.setEndPositionEntity(pentity);
					tv_des.setText(pentity.getName());
				}
				break;

			default:
				break;
			}
		}
	}

	// ***************************************************************
	// * 描述: 退出应用
	// ***************************************************************
	public void doExitApp() {
		// Finishes the activity and then ends the whole process.
		finish();
		System.exit(0);
	}

	public void clearTelNum() {
		// Stores an empty string rather than removing the key; the call-car check treats an empty
		// number as not bound.
		SharedPreferenceUtils.putStringValue(this,
				Constants.SHARED_PRE_KEY_TEL_NUM, "");
		doExitApp();
	}

	public void exitUserTelNum() {
		// Confirmation dialog for unbinding: confirming clears the stored number and exits the
		// process, cancelling only closes the dialog.
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("退出")
				.setContentText("您确认要退出当前账号么吗?")
				.showCancelButton(true)
				.setConfirmText("确定")
				.setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
								clearTelNum();
							}
						}).setCancelText("取消")
				.setCancelClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						}).show();
		return;
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour with a confirmation; confirming only finishes this
		// activity and does not end the process.
		parpareExitApp();
	}

	// ***************************************************************
	// * 描述: 准备退出应用
	// ***************************************************************
	public void parpareExitApp() {
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("退出")
				.setContentText("确定要退出当前程序吗?")
				.showCancelButton(true)
				.setConfirmText("确定")
				.setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
								finish();
							}
						}).setCancelText("取消")
				.setCancelClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						}).show();
		return;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}

	BaiduMap.OnMapStatusChangeListener listener = new BaiduMap.OnMapStatusChangeListener() {

		@Override
		public void onMapStatusChangeStart(MapStatus status) {

		}

		@Override
		public void onMapStatusChange(MapStatus status) {

		}

		@Override
		public void onMapStatusChangeFinish(MapStatus status) {
			// Swallows the first finish event after the app itself recenters the map on the user,
			// since that update has already set the address and queried cars.
			if (isQueryMyPosition) {
				isQueryMyPosition = false;
				return;
			}
			// 显示定位的信息详细情况
			LayoutInflater li = (LayoutInflater) baseApplication
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View myView = li
					.inflate(R.layout.map_info_window, null);
			TextView tvName = (TextView) myView
					.findViewById(R.id.tvName);
			TextView tvAddr = (TextView) myView
					.findViewById(R.id.tvAddr);
			tvName.setText("获取地址中...");
			tvAddr.setText("正在获取");
			// Shows a placeholder in the start field only when it is empty; the reverse-geocode
			// result fills in the real name.
			if (tv_src.getText().toString() == null || tv_src.getText().toString().length() == 0) {
				tv_src.setText("正在获取");
			}
			// 构建Marker图标
			BitmapDescriptor bdes = BitmapDescriptorFactory.fromView(myView);
			// 构建InfoWindow
			InfoWindow mInfoWindow = new InfoWindow(bdes, status.target, -47, null);
			// 显示InfoWindow
			mapView.getMap().showInfoWindow(mInfoWindow);
			// Records the new center, restarts the throttle window and queries cars there; the
			// reverse geocode then updates the district, the company and the start entity.
			curMapLng = status.target.longitude;
			curMapLat = status.target.latitude;		
			timestampUpdateNearBy = System.currentTimeMillis();
			queryCarNearBy(status.target.longitude, status.target.latitude);
			ReverseGeoCodeOption rgco = new ReverseGeoCodeOption();
			rgco.location(status.target);
			mGeoCoder.reverseGeoCode(rgco);
		}
	};

	@Override
	public boolean isDrawer() {
		return false;
	}

	@Override
	public void drawerSet() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		switch (id) {
			// The home item is consumed without any action; every other item goes to the base
			// class.
			case android.R.id.home:
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event) {
		super.onMessageEvent(event);
		if ( event == null || event.getEventType() == MessageEvent.EventType.SEND ) {
			return;
		}
		byte[] contents = event.getMsgContent();
		if (Constants.DEBUG) {
			System.out.println("-------------------mainactivity-----------------------" + event.getCmdCode());
			CmdUtils.printlBytesByHex(contents);
			System.out.println("-------------------mainactivity-----------------------");
		}
		switch (event.getCmdCode()) {
			case 138:
				// Byte 2 is the result code; on success, bytes 3 and 4 form the order number that
				// a later cancel sends back.
				if (contents[2] == CmdUtils.ACK_RES_SUCCESS) {
					AppMsg.makeText(this, getResources().getString(R.string.call_car_send_success), AppMsg.STYLE_CONFIRM).show();
					byte[]ordernumBytes = new byte[2];
					ordernumBytes[0] = contents[3];
					ordernumBytes[1] = contents[4];
					curOrderNum = CmdUtils.byteArrayToShort(ordernumBytes);
				} else {
					// 处理错误原因,返回到发起叫车
					if (timeCountDown != null) {
						timeCountDown.cancel();
					}
					this.btn_call_car.setText(R.string.call_car_now);
					this.btn_call_car.setEnabled(true);
					tv_custom_title_right.setVisibility(View.GONE);
					String reasonStr = null;
					// Byte 5 is an unsigned reason length, followed by that many bytes of GBK text
					// from byte 6. With 10 bytes and a length of 4, bytes 6 to 9 are decoded; a
					// length of 5 does not fit, so the generic failure text is shown.
					int reasonLen = contents.length > 5 ? (contents[5] & 0xff) : -1;
					if (reasonLen >= 0 && reasonLen <= contents.length - 6) {
						byte[]reasonBytes = new byte[reasonLen];
						System.arraycopy(contents, 6, reasonBytes, 0, reasonBytes.length);
						try {
							reasonStr = new String(reasonBytes, "GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					if (reasonStr != null) {
						SweetAlertDialog dialog = new SweetAlertDialog(this);
						dialog.setTitleText(getResources().getString(R.string.app_name));
						dialog.setContentText(reasonStr);
						dialog.show();
					} else {
						SweetAlertDialog dialog = new SweetAlertDialog(this);
						dialog.setTitleText(getResources().getString(R.string.app_name));
						dialog.setContentText(getResources().getString(R.string.call_car_send_failed));
						dialog.show();
					}
				}
				break;
			case 140:
				if (event != null) {
					OrderReply orderReply = event.getOrderReply();
					// An order reply ends the wait and opens ShowTaxiActivity with code 1 and the
					// "order" extra.
					if (orderReply != null) {
						if (timeCountDown != null) {
							timeCountDown.cancel();
							timeCountDown = null;
						}
						this.btn_call_car.setEnabled(true);
						this.btn_call_car.setText(R.string.call_car_now);
						tv_custom_title_right.setVisibility(View.GONE);
						Intent intent = new Intent();
						intent.setClass(this, ShowTaxiActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt(Constants.HANDLER_KEY, 1);
						bundle.putSerializable("order", orderReply);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
				break;
			case 144:
				// On success the countdown is cancelled and the button reset; on failure a dialog
				// shows the mapped reason, or the generic text when the mapping is empty, and the
				// wait state is left as it is.
				if ((contents[2]&0xff) == CmdUtils.ACK_RES_SUCCESS) {
					AppMsg.makeText(this, getResources().getString(R.string.cancel_call_car_success), AppMsg.STYLE_CONFIRM).show();
					if (timeCountDown != null) {
						timeCountDown.cancel();
					}
					this.btn_call_car.setText(R.string.call_car_now);
					this.btn_call_car.setEnabled(true);
					tv_custom_title_right.setVisibility(View.GONE);
					
				} else {
					// 处理错误原因
					String reason = Utils.ackResult2Str((contents[2]&0xff));
					if (reason.length() == 0) {
						reason = getResources().getString(R.string.cancel_call_car_failed);
					}
					SweetAlertDialog dialog = new SweetAlertDialog(this);
					dialog.setTitleText(getResources().getString(R.string.app_name));
					dialog.setContentText(reason);
					dialog.show();
				}
				break;
			case 154:
				if (contents != null)	{
					OrderReply orderReply = OrderReply.parseFromOrderStateBytes(contents);
						if (Constants.DEBUG) {
							Log.d(Constants.TAG, "查询正在执行的订单:" + orderReply);
						}
					// The net effect of the nested checks is that only states 11 and 13 open
					// ShowTaxiActivity, marked as coming from a state query; every other state is
					// ignored.
					if (orderReply.getState() != 239) {
						if (orderReply.getState() != 14) {
							if (orderReply.getState() == 11
									|| orderReply.getState() == 13){
								Intent intent = new Intent();
								intent.setClass(this, ShowTaxiActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt(Constants.HANDLER_KEY, 1);
								bundle.putSerializable("order", orderReply);
								bundle.putBoolean("isQueryState", true);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					}
				}
				break;
			case CmdUtils.MY_CODE_LOCATION_UPDATED:
				// The fix is read from baseApplication; the converted coordinates are used only
				// for the camera and the info window, while car queries and the start entity keep
				// the unconverted values.
				curBDLocation = baseApplication.getCurLocation();
				LatLng latlon = new LatLng(curBDLocation.getLatitude(), curBDLocation.getLongitude());
				CoordinateConverter converter  = new CoordinateConverter();
				converter.from(CoordinateConverter.CoordType.COMMON);
				converter.coord(latlon);
				LatLng desLatLng = converter.convert();
				if (isQueryMyPosition) {									
					// 将地图放大到18,并跳转到自身地址
					MapStatus mMapStatus = new MapStatus.Builder()
					.target(desLatLng).zoom(18).build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
					mapView.getMap().animateMapStatus(mMapStatusUpdate);
					// 显示定位的信息详细情况
					if (tv_custom_title != null ) {
						tv_src.setText(curBDLocation.getLocationDescribe());
						PositionEntity entity = new PositionEntity();
						entity.setAddress(curBDLocation.getAddrStr());
						entity.setCity(curBDLocation.getCity());
						entity.setLatitue(curBDLocation.getLatitude());
						entity.setLongitude(curBDLocation.getLongitude());
						entity.setName(curBDLocation.getLocationDescribe());
						baseApplication.setStartPositionEntity(entity);
					// The comparison runs before the title is overwritten, so the company is
					// looked up again only when the district actually changes, including the first
					// fix when the title is still empty.
					if (!curBDLocation.getDistrict().equals(tv_custom_title.getText().toString())) {
						queryCompanyInfo(curBDLocation.getProvince(), curBDLocation.getCity(), curBDLocation.getDistrict());
					}
					tv_custom_title.setText(curBDLocation.getDistrict());
					}
					LayoutInflater li = (LayoutInflater) baseApplication
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View myView = li
								.inflate(R.layout.map_info_window, null);
					TextView tvName = (TextView) myView
					    	.findViewById(R.id.tvName);
					TextView tvAddr = (TextView) myView
					    	.findViewById(R.id.tvAddr);
					// A null street or street number counts as empty, so addr is never null.
					String sn = "";
					if (curBDLocation.getStreetNumber() != null) {
						sn = curBDLocation.getStreetNumber();
					}
					String street = curBDLocation.getStreet();
					if (street == null) {
						street = "";
					}
					final String addr = street + sn;
					tvName.setText(curBDLocation.getLocationDescribe());
					tvAddr.setText(addr);
					if (tv_src.getText().toString() == null || tv_src.getText().toString().length() == 0) {
						tv_src.setText(addr);
					}
				    // 构建Marker图标
					BitmapDescriptor bdes = BitmapDescriptorFactory.fromView(myView);
					// 构建InfoWindow
					InfoWindow mInfoWindow = new InfoWindow(bdes, desLatLng, -47,
								new InfoWindow.OnInfoWindowClickListener() {
		
									@Override
									public void onInfoWindowClick() {
										tv_src.setText(addr);
									}
								});
					// 显示InfoWindow
					mapView.getMap().showInfoWindow(mInfoWindow);		
					// 查询附近车辆
					curMapLng = curBDLocation.getLongitude();
					curMapLat = curBDLocation.getLatitude();
					timestampUpdateNearBy = System.currentTimeMillis();
					queryCarNearBy(curBDLocation.getLongitude(), curBDLocation.getLatitude());
				}
				break;
			default:
				break;
		}

	}
	private void initBmb() {
		// Adds six menu buttons in a fixed order; each one has its own listener, so the index
		// passed to the click callbacks is not needed.
		BoomMenuButton bmb = (BoomMenuButton) findViewById(R.id.bmb);
		TextInsideCircleButton.Builder builderRecordList = new TextInsideCircleButton.Builder()
				.normalImageRes(R.drawable.left_menu_record_list)
				.imagePadding(new Rect(Util.dp2px(15), Util.dp2px(15), Util.dp2px(15), Util.dp2px(15)))
				.listener(new OnBMClickListener() {
					@Override
					public void onBoomButtonClick(int index) {
						Intent intentRl = new Intent();
						intentRl.setClass(MainActivity.this, RecordListActivity.class);
						startActivity(intentRl);
					}
				})
				.normalText(getResources().getString(R.string.record_list));
		bmb.addBuilder(builderRecordList);

		TextInsideCircleButton.Builder builderRebackAdvice = new TextInsideCircleButton.Builder()
				.normalImageRes(R.drawable.left_menu_feedback)
				.imagePadding(new Rect(Util.dp2px(15), Util.dp2px(15), Util.dp2px(15), Util.dp2px(15)))
				.listener(new OnBMClickListener() {
					@Override
					public void onBoomButtonClick(int index) {
						Intent intentRb = new Intent();
						intentRb.setClass(MainActivity.this, RebackAdviceActivity.class);
						startActivity(intentRb);
					}
				})
				.normalText(getResources().getString(R.string.reback_advice));
		bmb.addBuilder(builderRebackAdvice);

		TextInsideCircleButton.Builder builderCheckUpdate = new TextInsideCircleButton.Builder()
				.normalImageRes(R.drawable.left_menu_update)
				.imagePadding(new Rect(Util.dp2px(15), Util.dp2px(15), Util.dp2px(15), Util.dp2px(15)))
				.listener(new OnBMClickListener() {
					@Override
					public void onBoomButtonClick(int index) {
						// The manual update check needs a network connection and otherwise only
						// shows a notice.
						if (NetworkUtils.isNetworkAvailable(MainActivity.this)) {
							// 检测更新
							UpdateManager updateManager = new UpdateManager(MainActivity.this);
							updateManager.checkUpdate();
						} else {
							AppMsg.makeText(MainActivity.this, R.string.no_internet, AppMsg.STYLE_INFO).show();
						}
					}
				})
				.normalText(getResources().getString(R.string.check_update));
		bmb.addBuilder(builderCheckUpdate);

		TextInsideCircleButton.Builder builderContactUs = new TextInsideCircleButton.Builder()
				.normalImageRes(R.drawable.left_menu_contact_us)
				.imagePadding(new Rect(Util.dp2px(15), Util.dp2px(15), Util.dp2px(15), Util.dp2px(15)))
				.listener(new OnBMClickListener() {
					@Override
					public void onBoomButtonClick(int index) {
						Intent intentCu = new Intent();
						intentCu.setClass(MainActivity.this, ContactUsActivity.class);
						startActivity(intentCu);
					}
				})
				.normalText(getResources().getString(R.string.contact_us));
		bmb.addBuilder(builderContactUs);
		//应用信息

		TextInsideCircleButton.Builder builderInfo = new TextInsideCircleButton.Builder()
				.normalImageRes(R.drawable.left_menu_info)
				.imagePadding(new Rect(Util.dp2px(15), Util.dp2px(15), Util.dp2px(15), Util.dp2px(15)))
				.listener(new OnBMClickListener() {
					@Override
					public void onBoomButtonClick(int index) {
						String telNum = SharedPreferenceUtils.getStringValue(MainActivity.this, Constants.SHARED_PRE_KEY_TEL_NUM, null);
						// With no stored number, a fixed not-bound label is shown instead; an
						// empty stored number is shown as it is.
						if (telNum == null) {
							telNum = "未绑定";
						}
						String content = "手机号:" + telNum + "\n当前版本:" + AppUtils.getVersionName(baseApplication);
						new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE)
								.setTitleText("应用信息")
								.setContentText(content)
								.showCancelButton(false)
								.setConfirmText("确定")
								.setConfirmClickListener(
										new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(SweetAlertDialog sDialog) {
												sDialog.dismiss();
											}
										}).show();
					}
				})
				.normalText(getResources().getString(R.string.app_info));
		bmb.addBuilder(builderInfo);

		TextInsideCircleButton.Builder builderExit = new TextInsideCircleButton.Builder()
				.normalImageRes(R.drawable.left_menu_exit)
				.imagePadding(new Rect(Util.dp2px(15), Util.dp2px(15), Util.dp2px(15), Util.dp2px(15)))
				.listener(new OnBMClickListener() {
					@Override
					public void onBoomButtonClick(int index) {
						exitUserTelNum();
					}
				})
				.normalText(getResources().getString(R.string.exit));
		bmb.addBuilder(builderExit);
	}
	/**
	 * 倒计时
	 */
	class TimeCountDown extends CountDownTimer {

		public TimeCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			MainActivity.this.btn_call_car.setText(R.string.call_car_now);
			MainActivity.this.btn_call_car.setEnabled(true);
			tv_custom_title_right.setVisibility(View.GONE);
			if (MainActivity.this != null) {
				try {
					SweetAlertDialog dialog = new SweetAlertDialog(MainActivity.this);
					dialog.setTitleText("马上叫车");
					dialog.setContentText("您的叫车请求无司机应答,请再次叫车");
					dialog.setCancelable(true);
					dialog.setCancelText("取消");
					dialog.setConfirmText("确定");
					dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener(){

						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
						}
					});
					dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener(){

						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
						    sweetAlertDialog.dismiss();
						}
					});
					dialog.show();
				} catch (Exception e) {
				}
			}			
		}

		@Override
		public void onTick(long millisUntilFinished) {
			MainActivity.this.btn_call_car.setEnabled(false);
			// Remaining time is truncated to whole seconds; the cancel option appears on the tick
			// where time plus 4 seconds equals the timeout. With a 60000 ms timeout that is the
			// tick showing 56, about four seconds into the wait.
			int time = (int)(millisUntilFinished / 1000);
			if ((time + 4) * 1000 == Constants.CALL_CAR_BUTTON_TIMEOUT) {
				tv_custom_title_right.setVisibility(View.VISIBLE);
			}
			MainActivity.this.btn_call_car.setText(getString(R.string.wait_driver_accept, time));
		}

	}

	/**
	 * The reply arrives in handleMessage as HANDLER_CODE_COMPANY_INFO; the decoded result sets
	 * curCompanyInfo and enables or disables calling.
	 */
	private void queryCompanyInfo(String provice, String city, String region) {
		QueryCompanyInfoWebCall webCall = new QueryCompanyInfoWebCall(Constants.URL, baseHandler, 
				provice, city, region, HANDLER_CODE_COMPANY_INFO, -9999);
		webCall.soapCall();
	}
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A failed or empty geocode shows a toast and leaves the title, start field and start
		// entity unchanged.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(getApplication(), R.string.query_no_result,
					Toast.LENGTH_LONG).show();
			return;
		}
	
		this.mCurrentDistrictName = result.getAddressDetail().district;
		// A change of district triggers a new company lookup before the title is overwritten, so
		// the comparison is made against the old title.
		if (this.tv_custom_title != null && !this.tv_custom_title.getText().toString().equals(this.mCurrentDistrictName)) {
			queryCompanyInfo(result.getAddressDetail().province, result.getAddressDetail().city, this.mCurrentDistrictName);
		}
		this.tv_custom_title.setText(this.mCurrentDistrictName);
		List<PoiInfo> pi = result.getPoiList();
		if (pi == null || pi.isEmpty())
			return;
		// The first POI becomes both the start field text and the start entity; with no POIs, only
		// the district title is updated.
		final PoiInfo info = pi.get(0);
		LayoutInflater li = (LayoutInflater) baseApplication
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View myView = li.inflate(R.layout.map_info_window, null);
		TextView tvName = (TextView) myView.findViewById(R.id.tvName);
		TextView tvAddr = (TextView) myView.findViewById(R.id.tvAddr);
		tv_src.setText(info.name);
		tvName.setText(info.name);
		tvAddr.setText(info.address);
		PositionEntity entity = new PositionEntity();
		entity.setAddress(info.address);
		entity.setCity(info.city);
		entity.setLatitue(info.location.latitude);
		entity.setLongitude(info.location.longitude);
		entity.setName(info.name);		
		baseApplication.setStartPositionEntity(entity);
		BitmapDescriptor bdes = BitmapDescriptorFactory.fromView(myView);
		InfoWindow mInfoWindow = new InfoWindow(bdes, result.getLocation(),
				-47, new InfoWindow.OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick() {
						MainActivity.this.tv_src.setText(info.name);
                        // Tapping the window writes the geocoded point's coordinates, with the
                        // POI's name and address, into the current start entity, replacing the
                        // POI's own coordinates.
                        MainActivity.this.update(result.getLocation(), info.name, info.address);
					}
				});
		mapView.getMap().showInfoWindow(mInfoWindow);
	}

	/**
	 * Changes the start entity held by baseApplication in place, so a start entity must already
	 * exist; the reverse-geocode path sets one just before this can be called.
	 */
	public void update(LatLng pos, String name, String addr) {
		baseApplication.getStartPositionEntity().setLatitue(pos.latitude);
		baseApplication.getStartPositionEntity().setLongitude(pos.longitude);
		baseApplication.getStartPositionEntity().setAddress(addr);
		baseApplication.getStartPositionEntity().setName(name);
	}
	/**
	 * Location callback that updates the same state as the MY_CODE_LOCATION_UPDATED branch, but it
	 * stores the fix into baseApplication itself and queries the company only while none is known.
	 */
	public class MyLocationListener implements BDLocationListener {

		public MyLocationListener() {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				curBDLocation = location;
				baseApplication.setCurLocation(location);
				LatLng latlon = new LatLng(location.getLatitude(), location.getLongitude());
				CoordinateConverter converter  = new CoordinateConverter();
				converter.from(CoordinateConverter.CoordType.COMMON);
				converter.coord(latlon);
				LatLng desLatLng = converter.convert();
				// Recentering and filling in the start entity happen only when isQueryMyPosition
				// is set; the info window and the car query below run for every fix.
				if (isQueryMyPosition) {								
					// 将地图放大到18,并跳转到自身地址
					MapStatus mMapStatus = new MapStatus.Builder()
					    .target(desLatLng).zoom(18).build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					    .newMapStatus(mMapStatus);
					mapView.getMap().animateMapStatus(mMapStatusUpdate);
					// 显示定位的信息详细情况
					if (tv_custom_title != null ) {
						tv_src.setText(curBDLocation.getLocationDescribe());
						PositionEntity entity = new PositionEntity();
						entity.setAddress(curBDLocation.getAddrStr());
						entity.setCity(curBDLocation.getCity());
						entity.setLatitue(curBDLocation.getLatitude());
						entity.setLongitude(curBDLocation.getLongitude());
						entity.setName(curBDLocation.getLocationDescribe());
						baseApplication.setStartPositionEntity(entity);	
						if (!curBDLocation.getDistrict().equals(tv_custom_title.getText().toString())) {
						}
						tv_custom_title.setText(curBDLocation.getDistrict());
						if (curCompanyInfo == null) {
							queryCompanyInfo(curBDLocation.getProvince(), curBDLocation.getCity(), curBDLocation.getDistrict());
						}
					}
				}
				
				LayoutInflater li = (LayoutInflater) baseApplication
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View myView = li.inflate(R.layout.map_info_window, null);
				TextView tvName = (TextView) myView.findViewById(R.id.tvName);
				TextView tvAddr = (TextView) myView.findViewById(R.id.tvAddr);
				String sn = "";
				if (location.getStreetNumber() != null) {
					sn = location.getStreetNumber();
				}
				String street = location.getStreet();
				if (street == null) {
					street = "";
				}
				// Street and number join into the window's address, with a null part counted as
				// empty, and that text fills the start field only when the field is blank.
				final String addr = street + sn;
				tvName.setText(location.getLocationDescribe());
				tvAddr.setText(addr);
				if (tv_src.getText().toString() == null || tv_src.getText().toString().length() == 0) {
					tv_src.setText(addr);
				}
				// 构建Marker图标
				BitmapDescriptor bdes = BitmapDescriptorFactory.fromView(myView);
				// 构建InfoWindow
				InfoWindow mInfoWindow = new InfoWindow(bdes, desLatLng, -47,
						new InfoWindow.OnInfoWindowClickListener() {

							@Override
							public void onInfoWindowClick() {
								tv_src.setText(addr);
							}
						});
				// 显示InfoWindow
				mapView.getMap().showInfoWindow(mInfoWindow);
				// 查询附近车辆
				curMapLng = curBDLocation.getLongitude();
				curMapLat = curBDLocation.getLatitude();
				timestampUpdateNearBy = System.currentTimeMillis();
				queryCarNearBy(curBDLocation.getLongitude(), curBDLocation.getLatitude());
			}
		}
	}

}
