/*
 * Formatting helpers shared by the app: two date-time patterns, an MD5 key of the time, random
 * check codes, texts for acknowledgement result codes, WebService date conversion and payment
 * state text. All date formatting goes through one private method that uses Locale.CHINA and the
 * default time zone.
 */
package com.melsania.qthpassenger.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.melsania.qthpassenger.constants.Constants;

public class Utils {

	/** WebService 返回的日期：/Date(毫秒[+时区])/ */
	private static final Pattern NET_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

	/**
	 * 时间字符串 yyyyMMddHHmmss，CmdUtils.getTimeBytes 按 BCD 打包
	 */
	public static String getTimeStr(Calendar calendar) {
		return format("yyyyMMddHHmmss", calendar.getTime());
	}

	/**
	 * 时间字符串 yyyy-MM-dd HH:mm:ss
	 */
	public static String getTime(Calendar calendar) {
		return format("yyyy-MM-dd HH:mm:ss", calendar.getTime());
	}

	/**
	 * 短信接口的校验码：发送时间（yyyy-MM-dd HH:mm:ss）的 MD5（32位小写十六进制）
	 */
	public static String getKey(Calendar calendar) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					getTime(calendar).getBytes(StandardCharsets.UTF_8));
			// %032x pads with the leading zeros that BigInteger drops, so the key is always 32 hex
			// characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 随机验证码，Constants.LENGTH_CHECK_CODE 位数字
	 */
	public static String getCheckCode() {
		// Digits are appended as text, so a leading 0 is kept.
		Random random = new Random();
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < Constants.LENGTH_CHECK_CODE; i++) {
			code.append(random.nextInt(10));
		}
		return code.toString();
	}

	/**
	 * 应答结果码的说明，没有说明时返回空串
	 */
	public static String ackResult2Str(int result) {
		switch (result) {
		// The cases use the CmdUtils ack constants. Any other code gives "", and callers such as
		// FeedBackActivity then fall back to their own text.
		case CmdUtils.ACK_RES_SUCCESS:
			return "成功";
		case CmdUtils.ACK_RES_TIMEOUT:
			return "请求超时";
		case CmdUtils.ACK_RES_NO_SERVICE:
			return "当前区域暂无服务";
		case CmdUtils.ACK_RES_SERVER_ERROR:
			return "服务器错误";
		case CmdUtils.ACK_RES_USER_CANCEL:
			return "乘客已取消";
		case CmdUtils.ACK_RES_DRIVER_CANCEL:
			return "司机已取消";
		case CmdUtils.ACK_RES_FORBIDDEN:
			return "操作被禁止";
		case CmdUtils.ACK_RES_UNFIND_DRIVER:
			return "未找到司机";
		case CmdUtils.ACK_RES_UNFIND_COMPANY:
			return "未找到服务公司";
		case CmdUtils.ACK_RES_ORDER_ACCEPTED:
			return "订单已被接单";
		case CmdUtils.ACK_RES_UNFIND_ORDER:
			return "未找到订单";
		case CmdUtils.ACK_RES_UNFIND_CAR:
			return "未找到车辆";
		case CmdUtils.ACK_RES_ORDER_INVALID:
			return "订单已失效";
		case CmdUtils.ACK_RES_UPDATE_FAILED:
			return "更新失败";
		default:
			return "";
		}
	}

	/**
	 * 把 WebService 返回的日期（/Date(毫秒+0800)/）转成 yyyy-MM-dd HH:mm，无法识别时原样返回
	 */
	public static String parseDate2Str(String date) {
		if (date == null) {
			return "";
		}
		Matcher m = NET_DATE.matcher(date);
		// find() instead of matches() also accepts the pattern inside a longer string. Text
		// without the pattern is returned unchanged.
		if (!m.find()) {
			return date;
		}
		// A run of digits too long for a long makes parseLong throw NumberFormatException.
		return format("yyyy-MM-dd HH:mm", new Date(Long.parseLong(m.group(1))));
	}

	/**
	 * 订单支付状态：1 为已支付
	 */
	public static String orderPayState(int payResult) {
		// Only exactly 1 counts as paid; 0, 2 or any other value reads as unpaid.
		return payResult == 1 ? "已支付" : "未支付";
	}

	private static String format(String pattern, Date date) {
		// A new SimpleDateFormat is made on each call, so calls from different threads never share
		// one formatter.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
