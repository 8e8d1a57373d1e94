/*
 * Process-wide state shared by the screens: the locally created SMS code, the time of the last SMS
 * request, the current location, trip start and end positions, company info, a message map keyed
 * by short and a battery level. onCreate also installs the crash handler only when Constants.DEBUG
 * is false, and starts MsgService. Values live only as long as the process.
 */
package com.melsania.qthpassenger.base;

import android.app.Application;
import android.content.Intent;

import com.melsania.qthpassenger.beans.CompanyInfo;
import com.melsania.qthpassenger.beans.Message;
import com.melsania.qthpassenger.beans.PositionEntity;
import com.melsania.qthpassenger.constants.Constants;
import com.melsania.qthpassenger.crash.CrashHandler;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;

import java.util.HashMap;

public class BaseApplication extends Application {
	
	private String code;
	
	private PositionEntity startPositionEntity;
	private PositionEntity endPositionEntity;
	private CompanyInfo companyInfo;
	private BDLocation curLocation;
 
	/**
	 * Milliseconds from System.currentTimeMillis; it stays 0 until the first request, which lets
	 * that request pass the cooldown check in SmsCheckActivity.
	 */
	private long lastSmsSendTime;
	
	private HashMap<Short, Message> messageQueue;
	
	private byte batteryLevel;
	/**
	 * Created on first access, and again after setMessageQueue(null), so this getter never returns
	 * null.
	 */
	public HashMap<Short, Message> getMessageQueue() {
		if(messageQueue == null){
			messageQueue = new HashMap<Short,Message>();
		}
		return messageQueue;
	}

	public void setMessageQueue(HashMap<Short, Message> messageQueue) {
		this.messageQueue = messageQueue;
	}

	public CompanyInfo getCompanyInfo() {
		return companyInfo;
	}

	public void setCompanyInfo(CompanyInfo companyInfo) {
		this.companyInfo = companyInfo;
	}
 
 	/**
 	 * Created on demand like the message map; getEndPositionEntity has no such default and can
 	 * return null.
 	 */
 	public PositionEntity getStartPositionEntity() {
 		if(startPositionEntity == null){
 			startPositionEntity = new PositionEntity();
 			
 		}
		return startPositionEntity;
	}

	public void setStartPositionEntity(PositionEntity startPositionEntity) {
		this.startPositionEntity = startPositionEntity;
	}

	public PositionEntity getEndPositionEntity() {
		return endPositionEntity;
	}

	public void setEndPositionEntity(PositionEntity endPositionEntity) {
		this.endPositionEntity = endPositionEntity;
	}

	public BDLocation getCurLocation() {
		return curLocation;
	}

	public void setCurLocation(BDLocation curLocation) {
		this.curLocation = curLocation;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public long getLastSmsSendTime() {
		return lastSmsSendTime;
	}

	public void setLastSmsSendTime(long lastSmsSendTime) {
		this.lastSmsSendTime = lastSmsSendTime;
	}
	

	public byte getBatteryLevel() {
		return batteryLevel;
	}

	public void setBatteryLevel(byte batteryLevel) {
		this.batteryLevel = batteryLevel;
	}


	@Override
	public void onCreate() {
		super.onCreate();
        //在使用SDK各组件之前初始化context信息
        SDKInitializer.initialize(this);
        
        if(!Constants.DEBUG)
		{
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(this);
		}
		Intent service = new Intent(this, MsgService.class);
		this.startService(service);
	}
 
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
}
