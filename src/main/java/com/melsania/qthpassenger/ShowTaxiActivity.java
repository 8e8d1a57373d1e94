/*
 * Shows a confirmed taxi trip on a map for the passenger: the car's position, the driving route,
 * and buttons to call the driver, confirm boarding, finish the trip or cancel the order. The
 * launching intent chooses where the driver data comes from: an AccDriverInfo when the type extra
 * is 0, or an OrderReply when it is 1. It also says whether the trip is already under way. Route
 * searches go to a RoutePlanSearch whose answer comes back in onGetDrivingRouteResult, which
 * redraws the map through MyDrivingRouteOverlay. The isOnCar flag decides both which route is
 * requested and which icons that overlay draws. Server replies and location updates arrive as
 * MessageEvent objects on EventBus and are handled in onMessageEvent, while requests to the
 * server, such as cancelling, are posted back onto the same bus as SEND events.
 */
package com.melsania.qthpassenger;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melsania.qthpassenger.base.BaseActivity;
import com.melsania.qthpassenger.base.MessageEvent;
import com.melsania.qthpassenger.beans.AccDriverInfo;
import com.melsania.qthpassenger.beans.OrderReply;
import com.melsania.qthpassenger.beans.OrderResult;
import com.melsania.qthpassenger.constants.Constants;
import com.melsania.qthpassenger.overlay.DrivingRouteOverlay;
import com.melsania.qthpassenger.utils.CmdUtils;
import com.melsania.qthpassenger.utils.Utils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.devspark.appmsg.AppMsg;
import com.mingle.sweetpick.CustomDelegate;
import com.mingle.sweetpick.SweetSheet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowTaxiActivity extends BaseActivity implements View.OnClickListener,
        OnGetRoutePlanResultListener {

    ImageView img_back;
    TextView txt_title, txt_right, tv_ack_car_num;
    ImageView img_call_driver;
    Button btn_boarding, btn_finish_route;
    MapView mapView;
    TextView btn_confirm;
    /**
     * Set only when curCallCarType is 0; it stays null otherwise.
     */
    AccDriverInfo ackDriver;
    /**
     * Set only when curCallCarType is 1; the cancel request and the query-state route both read
     * it.
     */
    OrderReply orderReply;
    RadioGroup radioGroup;
    /**
     * Created with the activity and recycled in onDestroy, so it must not be used after that.
     */
    BitmapDescriptor carBitmap = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_car);
    BitmapDescriptor bitmapMyPosition = BitmapDescriptorFactory
            .fromResource(R.drawable.my_position);
    /**
     * The passenger's marker, drawn only while isOnCar is true; the reference is kept so each
     * location update can remove the previous marker before adding the next one.
     */
    Marker myPositionMarker;
    RoutePlanSearch mSearch;
    /**
     * 0 or 1 from the intent extra; it selects the driver data source in initData and whether
     * finishing the trip opens the record list.
     */
    int curCallCarType;
    /**
     * isOnCar stays false until boarding is confirmed or the screen opens in query state; it picks
     * the route end points and the overlay icons. isPause follows onResume and onPause.
     */
    boolean isOnCar, isQueryState, isPause;
    /**
     * Driver phone number taken from whichever intent bean applies; calling is skipped while it is
     * null.
     */
    String phoneNum;
    /**
     * Request code passed to requestPermissions when asking for the call permission.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * Bottom sheet that holds the cancel-reason radio group and its confirm button, attached to
     * layout_main.
     */
    SweetSheet mSweetSheet;
    RelativeLayout layout_main;
    Marker mMarker;

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_taxi;
    }

    @Override
    public void initView() {
        // The sheet is built before the other views because its inflated layout supplies
        // btn_confirm and radioGroup, which are not in the activity layout.
        layout_main = (RelativeLayout) findViewById(R.id.layout_main);
        mSweetSheet = new SweetSheet(layout_main);
        CustomDelegate customDelegate = new CustomDelegate(true,
                CustomDelegate.AnimationType.DuangLayoutAnimation);
        // Inflated with a null parent and attachToRoot false, so the sheet delegate can take
        // ownership of the view.
        View view = LayoutInflater.from(this).inflate(
                R.layout.sweetsheet_cancel_order, null, false);
        customDelegate.setCustomView(view);
        mSweetSheet.setDelegate(customDelegate);

        btn_confirm = (TextView) view.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.bmapView);
        img_call_driver = (ImageView) findViewById(R.id.img_call_driver);
        img_call_driver.setOnClickListener(this);
        btn_boarding = (Button) findViewById(R.id.btn_boarding);
        btn_boarding.setOnClickListener(this);
        btn_finish_route = (Button) findViewById(R.id.btn_finish_route);
        btn_finish_route.setOnClickListener(this);
        tv_ack_car_num = (TextView) findViewById(R.id.tv_ack_car_num);
        // getExtras() must be non-null here; Bundle.getInt returns 0 for a missing key, so an
        // intent without this extra takes the type 0 path.
        curCallCarType = getIntent().getExtras().getInt(Constants.HANDLER_KEY);
    }

    @Override
    public void initData() {
        txt_title.setText(R.string.app_name);
        txt_right.setText(R.string.cancel);
        mapView.showZoomControls(false);
        // The activity itself receives route results, so the listener must be set before any
        // drivingSearch call below.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);

        LatLng point = null;
        switch (curCallCarType) {
            case 0:
                // Type 0 hides the cancel entry; the cancel flow reads orderReply, which this
                // branch never sets.
                txt_right.setVisibility(View.INVISIBLE);
                ackDriver = (AccDriverInfo) getIntent().getExtras()
                        .getSerializable("driver");
                phoneNum = ackDriver.getAckDriverPhone();
                tv_ack_car_num.setText(ackDriver.getAckVno());
                point = new LatLng(ackDriver.getAckLat(), ackDriver.getAckLng());
                // Type 0 driver coordinates are treated as GPS coordinates and converted into the
                // map's coordinate system; type 1 coordinates are used as given.
                CoordinateConverter converter = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(point);
                point = converter.convert();
                break;
            case 1:
                orderReply = (OrderReply) getIntent().getExtras()
                        .getSerializable("order");
                //获取驾驶员电话号码,选择司机电话
                phoneNum = orderReply.getAckPhone();
                tv_ack_car_num.setText(orderReply.getAckCarNum());
                point = new LatLng(orderReply.getAckLat(),
                        orderReply.getAckLng());
                break;
        }

        isOnCar = false;
        // getBoolean returns false when the extra is absent, so the default is the
        // waiting-for-pickup route.
        isQueryState = getIntent().getExtras().getBoolean("isQueryState");

        // Waiting for pickup: plan a route from the car's position to the passenger's start
        // position, drawn with a car icon at the start and a person icon at the end.
        if(!isQueryState){
            if (baseApplication.getStartPositionEntity() != null) {
                LatLng end = new LatLng(baseApplication.getStartPositionEntity()
                        .getLatitue(), baseApplication
                        .getStartPositionEntity().getLongitude());


                PlanNode stNode = PlanNode.withLocation(point);
                PlanNode enNode = PlanNode.withLocation(end);
                mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode)
                        .to(enNode));
            }
        }else {
            // Query state means the passenger is already riding, so the whole order route is
            // planned from its start to its end, and both cancel and boarding are hidden.
            isOnCar = true;
            txt_right.setVisibility(View.INVISIBLE);
            LatLng start = new LatLng(orderReply.getStartLat(), orderReply.getStartLng());
            LatLng end = new LatLng(orderReply.getEndLat(), orderReply.getEndLng());
            PlanNode stNode = PlanNode.withLocation(start);
            PlanNode enNode = PlanNode.withLocation(end);
            mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode)
                    .to(enNode));
            btn_boarding.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView lifecycle calls mirror the activity's own; the two marker bitmaps are
        // released here, after the map is torn down.
        mapView.onDestroy();
        mSearch.destroy();
        carBitmap.recycle();
        bitmapMyPosition.recycle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        mapView.onResume();
        // Posts a request for refreshed coordinates each time the screen comes back to the
        // foreground, so the map does not keep showing a stale position.
        MessageEvent mEvent = new MessageEvent();
        mEvent.setCmdCode(CmdUtils.MY_CODE_REQUEST_LOCATION_ONCE);
        EventBus.getDefault().post(mEvent);// 请求刷新坐标信息
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        mapView.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home in the action bar closes the screen at once, without the confirmation dialog used
        // by back and img_back.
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
    }

    @Override
    public void onBackPressed() {
        // Back does not finish at once: only the dialog's confirm button closes the screen, and
        // cancel just dismisses the dialog. img_back in onClick shows the same dialog.
        SweetAlertDialog dialogBack = new SweetAlertDialog(
                ShowTaxiActivity.this);
        dialogBack.setTitleText(getResources().getString(R.string.app_name));
        dialogBack.setContentText("当前行程还未完成，您确认退出当前页面吗?");
        dialogBack.setCancelable(true);
        dialogBack.setCancelText("取消");
        dialogBack.setConfirmText("确定");
        dialogBack.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });
        dialogBack.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                ShowTaxiActivity.this.finish();
            }
        });
        dialogBack.show();
    }

    @Override
    public void onClick(View v) {
        // One listener serves the title bar, the map buttons and the confirm button inside the
        // cancel sheet, dispatching on view id.
        switch (v.getId()) {
            case R.id.img_back:
                SweetAlertDialog dialogBack = new SweetAlertDialog(
                        ShowTaxiActivity.this);
                dialogBack
                        .setTitleText(getResources().getString(R.string.app_name));
                dialogBack.setContentText("当前行程还未完成，您确认退出当前页面吗?");
                dialogBack.setCancelable(true);
                dialogBack.setCancelText("取消");
                dialogBack.setConfirmText("确定");
                dialogBack.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
                dialogBack.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        ShowTaxiActivity.this.finish();
                    }
                });
                dialogBack.show();
                break;
            case R.id.txt_right:
                // Opens the sheet only when it is hidden, because toggle would close a sheet that
                // is already open.
                if (!mSweetSheet.isShow()) {
                    mSweetSheet.toggle();// show or dismiss
                }
                break;
            case R.id.btn_confirm:
                // The reason defaults to the fourth radio button's, so submitting with nothing
                // checked sends that reason.
                byte cancelReason = CmdUtils.CANCEL_CALL_CAR_REASON_4;
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.radio_reason_1:
                        cancelReason = CmdUtils.CANCEL_CALL_CAR_REASON_1;
                        break;
                    case R.id.radio_reason_2:
                        cancelReason = CmdUtils.CANCEL_CALL_CAR_REASON_2;
                        break;
                    case R.id.radio_reason_3:
                        cancelReason = CmdUtils.CANCEL_CALL_CAR_REASON_3;
                        break;
                    case R.id.radio_reason_4:
                        cancelReason = CmdUtils.CANCEL_CALL_CAR_REASON_4;
                        break;
                }

                // The screen stays open after sending; the cancel-call result handled under 144 in
                // onMessageEvent decides whether it closes.
                MessageEvent event = new MessageEvent();
                event.setCmdCode(CmdUtils.CMD_CODE_PASSENGER_CANCEL_CALL_CAR);
                event.setEventType(MessageEvent.EventType.SEND);
                com.melsania.qthpassenger.beans.Message msg = new com.melsania.qthpassenger.beans.Message();
                // orderReply is set only for type 1, and type 1 is also the only type that shows
                // the cancel entry.
                msg.setContentBytes(CmdUtils.getCancelCallCarBytes(orderReply
                        .getOrderNum(), cancelReason, baseApplication
                        .getCompanyInfo().getCompanyID()));
                event.setMessage(msg);
                EventBus.getDefault().post(event);
                break;
            case R.id.img_call_driver:
                // Tapping does nothing when no phone number came with the intent.
                if (phoneNum != null)
                    showContacts(phoneNum);
                break;
            case R.id.btn_finish_route:
                SweetAlertDialog dialogFr = new SweetAlertDialog(
                        ShowTaxiActivity.this);
                dialogFr.setTitleText("结束行程");
                dialogFr.setContentText("司机已准确送您到达目的地?");
                dialogFr.setCancelable(true);
                dialogFr.setCancelText("取消");
                dialogFr.setConfirmText("确定");
                dialogFr.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
                dialogFr.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Type 1 opens the trip record list before closing; type 0 and any other
                        // value just close the screen.
                        switch (curCallCarType) {
                            case 0:
                                break;
                            case 1:
                                Intent intentRl = new Intent();
                                intentRl.setClass(ShowTaxiActivity.this,
                                        RecordListActivity.class);
                                startActivity(intentRl);
                                break;
                        }
                        ShowTaxiActivity.this.finish();
                        sweetAlertDialog.dismiss();
                    }
                });
                dialogFr.show();
                break;
            case R.id.btn_boarding:
                SweetAlertDialog dialogBoard = new SweetAlertDialog(
                        ShowTaxiActivity.this);
                dialogBoard.setTitleText(getResources().getString(
                        R.string.app_name));
                dialogBoard.setContentText("您已上车?");
                dialogBoard.setCancelable(true);
                dialogBoard.setCancelText("取消");
                dialogBoard.setConfirmText("确定");
                dialogBoard.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
                dialogBoard.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // From here on, isOnCar makes the overlay draw start and end flags instead
                        // of the car and person icons.
                        isOnCar = true;
                        txt_right.setVisibility(View.INVISIBLE);

                        // Boarding switches to the ride route, from the current location to the
                        // chosen destination; before the first fix it starts at the pickup point.
                        LatLng start = baseApplication.getCurLocation() != null ? new LatLng(baseApplication.getCurLocation()
                                .getLatitude(), baseApplication
                                .getCurLocation().getLongitude()) : new LatLng(baseApplication
                                .getStartPositionEntity().getLatitue(), baseApplication
                                .getStartPositionEntity().getLongitude());
                        LatLng end = new LatLng(baseApplication.getEndPositionEntity()
                                .getLatitue(), baseApplication
                                .getEndPositionEntity().getLongitude());

                        PlanNode stNode = PlanNode.withLocation(start);
                        PlanNode enNode = PlanNode.withLocation(end);

                        mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode)
                                .to(enNode));

                        // Hiding the button makes boarding a one-time step.
                        btn_boarding.setVisibility(View.INVISIBLE);
                    }
                });
                dialogBoard.show();
                break;
        }
    }

    /**
     * 申请调用电话权限
     */
    public void showContacts(String phone) {
        // Three outcomes. If permission is granted, the call is placed at once. If the system says
        // a rationale should be shown, a toast appears and the user is sent to this app's settings
        // page. Otherwise the permission dialog is requested and no call is placed on this tap.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE))
            {
                Toast.makeText(this, "没有权限,请手动开启权限", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            // ACTION_CALL dials straight away without a dialer confirmation, which is why the
            // CALL_PHONE permission is checked first.
            Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(intentPhone);
        }
    }

    /**
     * Delivered on the main thread, so it can touch dialogs and the map directly. super runs
     * first. Events this screen sent itself with type SEND also reach this subscriber and are
     * skipped, leaving only incoming replies and location updates.
     */
    @SuppressWarnings("deprecation")
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if (event != null && event.getEventType() != MessageEvent.EventType.SEND) {
            byte[] contents = event.getMsgContent();
            switch (event.getCmdCode()) {
                case 144://取消叫车
                    // The byte at index 2 is masked to the range 0 to 255, so byte -1 becomes 255,
                    // and contents needs at least three bytes. A value of 1 counts as success; any
                    // other value is turned into text by Utils.ackResult2Str, with a generic
                    // failure string used when that text is empty.
                    int result = contents[2] & 0xff;
                    if (result != CmdUtils.ACK_RES_SUCCESS) {
                        String resultStr = Utils.ackResult2Str(result);
                        if (resultStr.length() == 0)
                            resultStr = getResources().getString(
                                    R.string.cancel_call_car_failed);
                        new SweetAlertDialog(this)
                                .setTitleText(getResources().getString(
                                        R.string.app_name))
                                .setContentText(resultStr).show();
                    } else {
                        AppMsg.makeText(
                                this,
                                getResources().getString(
                                        R.string.cancel_call_car_success),
                                AppMsg.STYLE_CONFIRM).show();
                        finish();
                    }
                    break;
                case 143:// 行程结束
                    final OrderResult orderFinish = event.getOrderFinish();
                    if (orderFinish != null) {
                        String realMile = orderFinish.getRealMile();
                        String realFee = orderFinish.getRealFee();
                        // Mileage and fee arrive as integer strings in hundredths: "1234" gives
                        // 12.34 km and "2550" gives 25.5 yuan. A string that is not an integer
                        // makes parseInt throw.
                        double mile = (double) Integer.parseInt(realMile) / 100;
                        double fee = (double) Integer.parseInt(realFee) / 100;
                        SweetAlertDialog dialogOrderFinish = new SweetAlertDialog(
                                this);
                        dialogOrderFinish.setTitleText("行程结束");
                        dialogOrderFinish.setContentText("当前行程已结束," + mile + "公里," + fee
                                + "元");
                        dialogOrderFinish.setCancelable(true);
                        dialogOrderFinish.setConfirmText("前往付款");
                        // Confirming hands the OrderResult to FeedBackActivity under HANDLER_KEY
                        // and closes this screen; no cancel button is set on this dialog.
                        dialogOrderFinish
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(
                                            SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        Intent intent = new Intent();
                                        intent.setClass(ShowTaxiActivity.this,
                                                FeedBackActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable(
                                                Constants.HANDLER_KEY,
                                                orderFinish);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                        dialogOrderFinish.show();
                    }
                    break;
                case CmdUtils.MY_CODE_LOCATION_UPDATED://更新坐标信息
                    // The current location is read several times here, so it must be non-null when
                    // this event arrives; the direction is always set to 100.
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(baseApplication.getCurLocation().getRadius())
                            .direction(100)
                            .latitude(baseApplication.getCurLocation().getLatitude())
                            .longitude(baseApplication.getCurLocation().getLongitude())
                            .build();
                    mapView.getMap().setMyLocationData(locData);

                    LatLng ll = new LatLng(baseApplication.getCurLocation().getLatitude(), baseApplication.getCurLocation().getLongitude());
                    MapStatus.Builder mapBuilder = new MapStatus.Builder();
                    mapBuilder.target(ll).zoom(16.0f);
                    // Every update re-centers the map on the passenger at zoom 16, so any manual
                    // panning is undone on the next update.
                    mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapBuilder.build()));

                    // While riding, the previous marker is removed before the new one is added, so
                    // only one position marker is on the map.
                    if (isOnCar) {
                        if (myPositionMarker != null) {
                            myPositionMarker.remove();
                        }
                        OverlayOptions options = new MarkerOptions().position(ll).icon(bitmapMyPosition).draggable(false);
                        myPositionMarker = (Marker) mapView.getMap().addOverlay(options);
                    }
                    break;
                case 151://订单取消
                    // An order cancelled from elsewhere shows a notice, and confirming it closes
                    // this screen.
                    SweetAlertDialog dialogOrderCancel = new SweetAlertDialog(this);
                    dialogOrderCancel.setTitleText("取消叫车");
                    dialogOrderCancel.setContentText("当前订单已经被取消,请再次叫车");
                    dialogOrderCancel.setCancelable(true);
                    dialogOrderCancel
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(
                                        SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    finish();
                                }
                            });
                    dialogOrderCancel.show();
                    break;
            }
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // A null or failed result only shows a notice and leaves whatever is drawn on the map
        // untouched.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            new SweetAlertDialog(this)
                    .setTitleText(getResources().getString(R.string.app_name))
                    .setContentText("抱歉，未规划出当前位置到目的地的路线").show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
        } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Clearing first removes the previous route and any markers, so each successful search
            // replaces what was shown.
            mapView.getMap().clear();
            DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(
                    mapView.getMap());
            // The overlay becomes the marker click listener for the whole map.
            mapView.getMap().setOnMarkerClickListener(overlay);
            // Only the first suggested route line is drawn; zoomToSpan then fits the camera around
            // it.
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
    }

    /**
     * Draws the driving route with icons chosen by isOnCar: before boarding, the start is the car
     * and the end is the passenger; after boarding, both ends are flags.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {

            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            // isOnCar is read each time the overlay asks for an icon, so the state at drawing time
            // decides, and each call creates a new descriptor.
            return isOnCar ? BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_st)
                    : BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_car);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return isOnCar ? BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_en)
                    : BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_man);
        }
    }
}
