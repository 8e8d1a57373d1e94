/*
 * Gathers app-wide constants: the addresses of the UDP dispatch server, the WebService and the
 * update file, the WebService method names, a preferences key, timing intervals in milliseconds,
 * input lengths and the SMS text.
 */
package com.melsania.qthpassenger.constants;

public class Constants {

	/** 调试模式：发布版为 false，此时安装 CrashHandler */
	public static final boolean DEBUG = false;

	public static final String TAG = "qthpassenger";

	/** Handler 消息 Bundle 中数据的键 */
	public static final String HANDLER_KEY = "handler_key";

	/** 调度服务器（UDP） */
	public static final String SERVER_IP = "127.0.0.1";
	public static final int SERVER_PORT = 9966;

	/** WebService 地址与命名空间 */
	public static final String URL = "http://127.0.0.1:8866/PassengerService.asmx";
	public static final String WEBSERVICE_NAMEAPACE = "http://tempuri.org/";

	/**
	 * Operation names sent to the WebService under WEBSERVICE_NAMEAPACE; each must match a method
	 * name on the service exactly.
	 */
	public static final String WEBSERVICE_METHOED_QUERY_USER_INFO_BY_TELPHONE = "QueryUserInfoByTelphone";
	public static final String WEBSERVICE_METHOED_QUERY_NEAR_BY = "QueryCarNearBy";
	public static final String WEBSERVICE_METHOED_GET_COMPANY_INFO = "GetCompanyInfo";
	public static final String WEBSERVICE_METHOED_GET_CHECK_CODE_BY_TELPHONE = "GetCheckCodeByTelphone";
	public static final String WEBSERVICE_METHOED_SAVE_USER_INFO = "SaveUserInfo";
	public static final String WEBSERVICE_METHOED_ADD_ADVISE = "AddAdvise";
	public static final String WEBSERVICE_METHOED_QUERY_CALL_CAR_RECORD = "QueryCallCarRecord";

	/** 版本更新描述文件地址 */
	public static final String UPDATE_URL = "http://127.0.0.1:8866/update.json";

	/** SharedPreferences 中绑定手机号的键 */
	public static final String SHARED_PRE_KEY_TEL_NUM = "tel_num";

	/** 定位间隔：毫秒 */
	public static final int BAIDU_LCATION_TIME_STEP = 10000;

	/** 刷新附近车辆间隔：毫秒 */
	public static final int UPDATE_CAR_NEAR_BY_TIME_STEP = 30000;

	/** 叫车按钮倒计时：毫秒（整秒） */
	public static final int CALL_CAR_BUTTON_TIMEOUT = 60000;

	/**
	 * The number of digits in a phone number; the tests' number 13800138000 has exactly 11.
	 */
	public static final int LENGTH_TELPHONE_NUMBER = 11;

	/**
	 * Utils.getCheckCode draws this many random digits, so every code is four digits long.
	 */
	public static final int LENGTH_CHECK_CODE = 4;

	/** 再次获取验证码的间隔：毫秒 */
	public static final int LENGTH_CHECK_CODE_TIME = 60000;

	/**
	 * The %s marks where the check code is placed in the message.
	 */
	public static final String SMS_TEMPLATE = "您的验证码是%s，请勿泄露给他人。";
}
