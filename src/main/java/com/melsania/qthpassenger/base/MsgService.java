/*
 * Keeps a UDP link between the passenger app and one fixed server. Outgoing work arrives as SEND
 * MessageEvents on the EventBus; onMessageEvent frames each one with a serial from getSerilNo and
 * the terminal id, and sendMsgBytes hands it to a thread pool. One receive thread accepts
 * datagrams only from the server address. handleRecvMsgs turns each command code into RECV or
 * UPDATE events and posts SEND reply events that loop back through onMessageEvent. Location fixes,
 * battery broadcasts and a repeating heartbeat alarm feed the same send path, while
 * positonCacheHashMap and the application's message queue track sends that are waiting for
 * replies.
 */
package com.melsania.qthpassenger.base;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.melsania.qthpassenger.beans.Message;
import com.melsania.qthpassenger.beans.OrderReply;
import com.melsania.qthpassenger.beans.OrderResult;
import com.melsania.qthpassenger.constants.Constants;
import com.melsania.qthpassenger.utils.CmdUtils;
import com.melsania.qthpassenger.utils.SharedPreferenceUtils;
import com.melsania.qthpassenger.utils.Utils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MsgService extends Service {
	
	public static String TAG = Constants.TAG;
	
	public static final String MSG_SERVER_IP = Constants.SERVER_IP;
	public static final int MSG_SERVER_PORT = Constants.SERVER_PORT;
	
	/**
	 * Receive buffer size in bytes. DatagramSocket.receive cuts a longer datagram to this size,
	 * and the receive loop copies only the received length out of the buffer.
	 */
	public static final int MSG_RCEV_BUFFER_LENGTH = 512;
	
	/**
	 * One socket on an ephemeral local port, shared by the receive thread and every pool thread
	 * that sends. It is created in initSocket and closed in onDestroy.
	 */
	DatagramSocket socket;
	/**
	 * Resolved once from MSG_SERVER_IP. It is also the filter for incoming datagrams, so packets
	 * from any other address are dropped.
	 */
	InetAddress serverAddress;
	
	/**
	 * Loop flag for the receive thread. onDestroy clears it and also closes the socket, so a
	 * receive that is blocked returns with an exception.
	 */
	boolean isRecving;
	
	BaseApplication application;
	
	/**
	 * Position reports that were sent but not yet acknowledged, keyed by serial number. Entries
	 * are put and iterated in onMessageEvent and removed on the receive thread. Iterating this
	 * concurrent map does not throw ConcurrentModificationException when another thread changes
	 * it.
	 */
	ConcurrentHashMap<Short, Message> positonCacheHashMap;
	
	NotificationManager notificationManager;
	
	HeartBeatAlarmReceiver heartBeatAlarmReceiver;
	
	Intent heartBeatIntent;
	PendingIntent heartBeatSender;
	
	AlarmManager heartBeatAlarm;
	
	/**
	 * Ten-thread pool that performs every socket send. Because sends run in parallel, datagrams
	 * can leave in a different order from the calls to sendMsgBytes.
	 */
	ExecutorService threadPoolExecutor;
	
	/**
	 * Outgoing serial counter, touched only through the synchronized getSerilNo.
	 */
	short serilNo;

	
	/**服务器心跳包间隔：毫秒*/
	public static final int TIME_HEART_BEAT = 60000;
	/**
	 * Action shared by the heartbeat PendingIntent and the receiver's IntentFilter. The two must
	 * match for the alarm to reach HeartBeatAlarmReceiver.
	 */
	public static final String ACTION_FILTER_HEART_BEAT = "filter_heart_beat";
		
	/**
	 * Phone number read from preferences. Every outgoing frame carries it, and incoming frames
	 * must carry the same value. While it is null, sendMsgBytes sends nothing.
	 */
	String terminalId;
	
	/**
	 * Battery percentage from 0 to 100, written by BatteryLevelReceiver and put into outgoing
	 * media frames.
	 */
	byte batLevel;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registering first means events posted by the location and battery callbacks set up below
		// already reach onMessageEvent.
		EventBus.getDefault().register(this);
		
		threadPoolExecutor = Executors.newFixedThreadPool(10);
		
		application = (BaseApplication) getApplication();
		positonCacheHashMap = new ConcurrentHashMap<Short, Message>();
		
		notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Read before the send paths start, since sendMsgBytes and the heartbeat both depend on
		// it.
		terminalId = SharedPreferenceUtils.getStringValue(getApplicationContext(), 
		        Constants.SHARED_PRE_KEY_TEL_NUM, null);
		
		initBaiDuLocation();
		
		IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryLevelReceiver, batteryLevelFilter);
		
		// The socket must exist before the receive thread uses it and before the heartbeat alarm
		// tries to send, because the alarm's first firing is immediate.
		initSocket();
		initRecvThread();
		initHeartBeatThread();
	}
	
	/**
	 * Creates the socket and resolves the server name, which may involve a DNS lookup. If either
	 * step throws, the stack trace is printed and the affected field stays null.
	 */
	private void initSocket(){
		try {
			socket = new DatagramSocket();
			serverAddress = InetAddress.getByName(MSG_SERVER_IP);
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Queues one already-framed datagram on the pool. Nothing happens when the terminal id is
	 * unknown or contents is null, so command codes that onMessageEvent does not frame send
	 * nothing. An IOException from send is printed and that datagram is lost; position reports get
	 * resent through positonCacheHashMap instead.
	 */
	public void sendMsgBytes(final byte[] contents){
		if(terminalId != null && contents != null){
			threadPoolExecutor.execute(new Runnable() {
				
				@Override
				public void run() {
								
					try {
						DatagramPacket packet = new DatagramPacket(contents,contents.length, serverAddress, MSG_SERVER_PORT);
						socket.send(packet);
						
						if(Constants.DEBUG){
							Log.d(TAG,"-----"+Utils.getTime(Calendar.getInstance())+"-----");
							
							Log.d(TAG,"send:");	
							CmdUtils.printlBytesByHex(contents);
							
							Log.d(TAG,"-----------------------------");
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});				
		}
	}
	
	/**
	 * Registers a runtime receiver for ACTION_FILTER_HEART_BEAT and schedules a repeating alarm on
	 * the elapsed-realtime clock. The first broadcast is due now, then one every TIME_HEART_BEAT
	 * ms. ELAPSED_REALTIME alarms do not wake the device, so beats pause while it sleeps.
	 */
	private void initHeartBeatThread(){
		
		heartBeatAlarmReceiver = new HeartBeatAlarmReceiver();
		
		heartBeatIntent = new Intent();
		heartBeatIntent.setAction(ACTION_FILTER_HEART_BEAT);
		// onDestroy cancels this same PendingIntent to stop the alarm.
		heartBeatSender = PendingIntent.getBroadcast(this, 0, heartBeatIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		IntentFilter filterRpt = new IntentFilter();
		filterRpt.addAction(ACTION_FILTER_HEART_BEAT);
		
		registerReceiver(heartBeatAlarmReceiver, filterRpt);
		
		long firstime = SystemClock.elapsedRealtime();
		heartBeatAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		heartBeatAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME,
				firstime, TIME_HEART_BEAT, heartBeatSender);
		
	}
	
	/**
	 * Starts the single receiving thread. Each inbound datagram is handled synchronously on it, so
	 * a slow handler delays the next receive.
	 */
	private void initRecvThread(){
		isRecving = true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// The buffer and the packet are created once and reused for every receive.
				byte[] rcvBuffer = new byte[MSG_RCEV_BUFFER_LENGTH];
				DatagramPacket recvPack = new DatagramPacket(rcvBuffer, rcvBuffer.length);
				
				while(isRecving){
					try {
						// With a 20 second timeout, receive throws SocketTimeoutException when
						// nothing arrives. The empty catch swallows it, and the loop then
						// re-checks isRecving.
						socket.setSoTimeout(20 * 1000);
						socket.receive(recvPack);
						if(serverAddress == null || !serverAddress.equals(recvPack.getAddress())){
							continue;
						}
						int lengthRes = recvPack.getLength();
						// Copies exactly the received bytes, because the next receive overwrites
						// the shared buffer.
						byte[] array = new byte[lengthRes];
						System.arraycopy(rcvBuffer, 0, array, 0, lengthRes);
						
						handleRecvMsgs(array);
					}catch (Exception e) {

					}
				}
			}
		}).start();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Passes START_NOT_STICKY in place of the delivered flags and returns the base Service
		// result.
		return super.onStartCommand(intent, START_NOT_STICKY, startId);
	};
	
	/**
	 * Dispatches one inbound frame. The terminal id check comes first. The body, result code and
	 * reply serial are then parsed for every command; result is used by case 133 and serilNo by
	 * cases 129, 133 and 136. Any exception thrown here reaches the receive loop's catch, and the
	 * frame is dropped.
	 */
	private void handleRecvMsgs(byte[] msgBytes){
		if(Constants.DEBUG){
			Log.d(TAG,"-----"+Utils.getTime(Calendar.getInstance())+"-----");
			Log.d(TAG,"recv:");
			
			CmdUtils.printlBytesByHex(msgBytes);
			
			Log.d(TAG,"-----------------------------");
		}
		
		String terminalIdRecv = CmdUtils.parseTernimalId(msgBytes);
		// Frames addressed to another terminal are ignored.
		if(!terminalId.equals(terminalIdRecv)){
			Log.d(TAG,"MsgService---终端号不匹配");
			return;
		}
		
		byte[] contents = CmdUtils.parseCmdContent(msgBytes);
		byte result = CmdUtils.parseReplyResultCode(contents);
		short serilNo = CmdUtils.parseReplySerilNo(contents);

		int cmdCode = CmdUtils.parseCmdCode(msgBytes);
		if(Constants.DEBUG){
			Log.d(TAG,"接收到的命令码:"+Integer.toHexString(cmdCode));
		}
		
		switch (cmdCode) {
		case 128://心跳应答
		{
		    
			Log.d(TAG, "heart beat reply");
		}
		break;
		
		// Position reply: the serial parsed from the body names the acknowledged report. Removing
		// it stops that report from being resent with the next location, and an unknown serial
		// leaves the map unchanged.
		case 129://位置信息应答
		{
			if(positonCacheHashMap != null){
				if(Constants.DEBUG){
					Log.d(TAG,"收到位置信息的应答，当前缓存为:"+positonCacheHashMap.size());
				}
				
				
				positonCacheHashMap.remove(serilNo);
				
				if(Constants.DEBUG){
					Log.d(TAG,"移除序列号为:"+serilNo+"的位置缓存");
					
					Log.d(TAG,"收到位置信息的应答，移除后缓存为:"+positonCacheHashMap.size());
				}
			}
		}
		break;
		
		 // Reply to a media send; only a success result changes anything. The Message is looked up
		 // by the serial stored during CMD_CODE_SEND_MEDIA_TO_USER handling and then removed, so a
		 // repeated reply finds null and breaks out.
		 case 133://多媒体信息应答
		 {
			Log.d(TAG, "======多媒体信息应答======");
			Log.d(TAG, "resultCode:"+result);
			Log.d(TAG, "serilNo:"+serilNo);
			
			Log.d(TAG, "消息队列长度:"+application.getMessageQueue().size());
			
			Log.d(TAG, "======================");
			
			 if(result == CmdUtils.ACK_RES_SUCCESS){
				 Message msg = application.getMessageQueue().get(serilNo);
				 application.getMessageQueue().remove(serilNo);
				 if(msg == null){
					 break;
				 }
				 // For non-text messages the server returns content and duration in one string.
				 // For example "x,12" sets content "x" and file length "12", while a string
				 // without a comma replaces the content whole. Such messages move to INPROGRESS;
				 // text goes straight to SUCCESS.
				 if(msg.getMsgType() != CmdUtils.MSG_TYPE_TEXT){
					 String content = CmdUtils.parseReplyResultContent(contents);
					 if(content.contains(",")){
							String[] resArray = content.split(",");
							msg.setMsgContent(resArray[0]);
							msg.setFileTimeLength(resArray[1]);
					 }else{
							msg.setMsgContent(content);
					 }
					 msg.setMsgStatus(Message.Status.INPROGRESS);
					 
				 }else{//文本信息
					 msg.setMsgStatus(Message.Status.SUCCESS);
				 }
				 MessageEvent event = new MessageEvent();
				 event.setCmdCode(cmdCode);
				 event.setMessage(msg);
				 event.setEventType(MessageEvent.EventType.UPDATE);
				 event.setCmdCode(133);
				EventBus.getDefault().post(event);
				 
			 }
		}
		break;
		// Incoming content from another user. This case builds a RECV Message with serial 0 and
		// posts it as UPDATE. It then posts a SEND event with a general reply, which
		// onMessageEvent frames under CMD_CODE_RECV_MEDIA_FROM_USER_REPLY.
		case 135://多媒体信息
		{
			MessageEvent msgEventMfu = new MessageEvent();
			msgEventMfu.setMsgType(cmdCode);
			msgEventMfu.setSerilNo(0);
			msgEventMfu.setMsgContent(contents);
			
			Message msg = new Message();
			msg.setSerilNo((short) 0);
			msg.setChatType(Message.ChatType.SingleChat);
			String msgFrom = CmdUtils.parseRecvMediaUserOrGroupName(contents);
			msg.setMsgFrom(msgFrom);
			msg.setSendDateStr(Utils.getTime(Calendar.getInstance()));
			msg.setMsgDirect(Message.Direct.RECV);
			msg.setMsgId(""+System.currentTimeMillis());
			msg.setMsgType(CmdUtils.parseRecvMediaType(contents));
			msg.setUnRead(false);
			// Text arrives complete and is marked read; other types stay INPROGRESS and unread.
			if(msg.getMsgType() == CmdUtils.MSG_TYPE_TEXT){
				msg.setMsgStatus(Message.Status.SUCCESS);
			}else{
				msg.setMsgStatus(Message.Status.INPROGRESS);
				msg.setUnRead(true);
			}

			msg.setMsgTo(terminalId);

				
			String content = CmdUtils.parseRecvMediaStr(contents);
			// Same comma split as the media reply: the first part is the content and the second
			// the duration.
			if(content.contains(",")){
				String[] resArray = content.split(",");
				msg.setMsgContent(resArray[0]);
				msg.setFileTimeLength(resArray[1]);
			}else{
				msg.setMsgContent(content);
			}
			
			if(Constants.DEBUG){
				Log.d(TAG,"**************接收的Message***************");
				Log.d(TAG,msg.toString());
				Log.d(TAG,"****************************************");
			}

			msgEventMfu.setMessage(msg);
			msgEventMfu.setCmdCode(135);
			msgEventMfu.setEventType(MessageEvent.EventType.UPDATE);
			
			EventBus.getDefault().post(msgEventMfu);
			
			//发送通用应答
			Message replyMediaMsg = new Message();
			replyMediaMsg.setContentBytes(CmdUtils.getGeneralReplyBytes(msgBytes));
			
			// The reply frame draws a fresh outgoing serial.
			replyMediaMsg.setSerilNo(getSerilNo());
			
			MessageEvent replyMediaMsgEvent = new MessageEvent();
			replyMediaMsgEvent.setCmdCode(CmdUtils.CMD_CODE_RECV_MEDIA_FROM_USER_REPLY);
			replyMediaMsgEvent.setMessage(replyMediaMsg);
			replyMediaMsgEvent.setEventType(MessageEvent.EventType.SEND);
			
			
			EventBus.getDefault().post(replyMediaMsgEvent);
		}
		break;
		
		// Route data is passed on raw, with its reply serial, for subscribers to parse.
		case 136 : //路线信息接收
			
		{
			MessageEvent msgEventMfg = new MessageEvent();
			msgEventMfg.setMsgType(cmdCode);
			msgEventMfg.setSerilNo(serilNo);
			msgEventMfg.setMsgContent(contents);
			
			EventBus.getDefault().post(msgEventMfg);
		}
		break;
		
		// A Toast must be created on a Looper thread, so it is posted to the main looper rather
		// than shown from this receive thread. A general reply is then posted for sending.
		case 137://中心文本信息
		{
			final String shortText = CmdUtils.parseShortText(contents);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(application, shortText, Toast.LENGTH_SHORT).show();
				}
			});
			
			//发送应答
			Message replyShortMsg = new Message();
			replyShortMsg.setContentBytes(CmdUtils.getGeneralReplyBytes(msgBytes));
			
			replyShortMsg.setSerilNo(getSerilNo());
			
			MessageEvent replyShortMsgEvent =new MessageEvent();
			replyShortMsgEvent.setCmdCode(CmdUtils.CMD_CODE_RECV_SHORT_TEXT_REPLY);
			replyShortMsgEvent.setMessage(replyShortMsg);
			replyShortMsgEvent.setEventType(MessageEvent.EventType.SEND);
			
			
			EventBus.getDefault().post(replyShortMsgEvent);
		}
		break;
		
		// Call-car reply: the raw body is forwarded as a RECV event.
		case 138://叫车应答
		{
			MessageEvent callCarReplyEvent = new MessageEvent();
			callCarReplyEvent.setCmdCode(cmdCode);
			callCarReplyEvent.setEventType(MessageEvent.EventType.RECV);
			callCarReplyEvent.setMsgContent(contents);
			
			EventBus.getDefault().post(callCarReplyEvent);
		}
		break;

		// Order taken: the parsed OrderReply goes out as a RECV event, then a 4-byte reply is
		// built. The reply holds the two bytes of the received frame's serial followed by the
		// first two body bytes. For example, serial 0x0012 with a body starting 0x00 0x07 gives
		// shortToByteArray(0x0012) then 0x00 0x07. A body shorter than two bytes throws, and the
		// frame is dropped after the first event.
		case 140://订单被抢
			OrderReply orderReply = OrderReply.parseFromBytes(contents);
			MessageEvent orderResultEvent = new MessageEvent();
			orderResultEvent.setCmdCode(cmdCode);
			orderResultEvent.setEventType(MessageEvent.EventType.RECV);
			orderResultEvent.setOrderReply(orderReply);
			EventBus.getDefault().post(orderResultEvent);
			
			if (Constants.DEBUG) {
				Log.d(TAG, "----------------------");
				Log.d(TAG, "订单被抢:" + orderReply.toString());
				Log.d(TAG, "----------------------");
			}
			
			//发送订单应答
			MessageEvent orderReplyEvent = new MessageEvent();
			orderReplyEvent.setCmdCode(CmdUtils.CMD_CODE_NOTICE_PASSENGER_CALL_CAR_RESULT_REPLY);
			orderReplyEvent.setEventType(MessageEvent.EventType.SEND);
			
			Message orderReplyMsg = new Message();
			orderReplyMsg.setSerilNo(getSerilNo());
			
			byte[] orderReplyMsgContents = new byte[ 2 + 2];
			//构造消息体
			byte[] orSerilNumBytes = CmdUtils.shortToByteArray(CmdUtils.parseSerilNo(msgBytes));
			
			byte[] orOrderNumBytes = new byte[2];
			orOrderNumBytes[0] = contents[0];
			orOrderNumBytes[1] = contents[1];
			
			orderReplyMsgContents[0] = orSerilNumBytes[0];
			orderReplyMsgContents[1] = orSerilNumBytes[1];
			
			orderReplyMsgContents[2] = orOrderNumBytes[0];
			orderReplyMsgContents[3] = orOrderNumBytes[1];
			
			orderReplyMsg.setContentBytes(orderReplyMsgContents);
			
			orderReplyEvent.setMessage(orderReplyMsg);
			EventBus.getDefault().post(orderReplyEvent);
			break;
		// Order finished: same pattern as code 140, with an OrderResult payload and the finish
		// reply code, and the same 4-byte reply layout.
		case 143://订单完成
		{
			Log.d(Constants.TAG, contents.toString());
			
			OrderResult orderFinish = OrderResult.parseFromBytes(contents);
			MessageEvent orderFinishEvent = new MessageEvent();
			orderFinishEvent.setCmdCode(cmdCode);
			orderFinishEvent.setEventType(MessageEvent.EventType.RECV);
			orderFinishEvent.setOrderFinish(orderFinish);
			EventBus.getDefault().post(orderFinishEvent);
			
			//发送订单完成应答
			MessageEvent orderFinishEventReply = new MessageEvent();
			orderFinishEventReply.setCmdCode(CmdUtils.CMD_CODE_NOTICE_PASSENGER_ORDER_FINISH_REPLY);
			orderFinishEventReply.setEventType(MessageEvent.EventType.SEND);
			
			Message orderFinishReplyMsg = new Message();
			orderFinishReplyMsg.setSerilNo(getSerilNo());
			
			byte[] orderFinishReplyMsgContents = new byte[ 2 + 2];
			//构造消息体
			byte[] orfSerilNumBytes = CmdUtils.shortToByteArray(CmdUtils.parseSerilNo(msgBytes));
			
			byte[] orfOrderNumBytes = new byte[2];
			orfOrderNumBytes[0] = contents[0];
			orfOrderNumBytes[1] = contents[1];
			
			orderFinishReplyMsgContents[0] = orfSerilNumBytes[0];
			orderFinishReplyMsgContents[1] = orfSerilNumBytes[1];
			
			orderFinishReplyMsgContents[2] = orfOrderNumBytes[0];
			orderFinishReplyMsgContents[3] = orfOrderNumBytes[1];
			
			orderFinishReplyMsg.setContentBytes(orderFinishReplyMsgContents);
			
			orderFinishEventReply.setMessage(orderFinishReplyMsg);
			EventBus.getDefault().post(orderFinishEventReply);
		}
			break;
			
		// Cancel-call reply, like feedback reply 146 and order-state query 154 below, is forwarded
		// raw as a RECV event and gets no reply.
		case 144://取消叫车应答
			 MessageEvent cancelCallCarReply = new MessageEvent();
	         cancelCallCarReply.setCmdCode(cmdCode);
	         cancelCallCarReply.setEventType(MessageEvent.EventType.RECV);
	         cancelCallCarReply.setMsgContent(contents);
	            
	         EventBus.getDefault().post(cancelCallCarReply);
	         break;
	        
	     case 146://意见反馈应答
	         MessageEvent feedbackEvent = new MessageEvent();
	         feedbackEvent.setCmdCode(cmdCode);
	         feedbackEvent.setEventType(MessageEvent.EventType.RECV);
	         feedbackEvent.setMsgContent(contents);
	            
	         EventBus.getDefault().post(feedbackEvent);
	         break;
	        
	     case 148://转发数据应答
	         if(Constants.DEBUG){
	                Log.d(TAG,"收到转发数据的应答");
	            }
	            
	            break;
	            
	     // Forwarded data: first a SEND event whose body is only the received frame's 2-byte
	     // serial, then a RECV event carrying the sender and the content.
	     case 149://转发数据
	         String msgFrom = CmdUtils.parseUserNameOrGroupFromTransData(contents);
	         String transDataContent = CmdUtils.parseContentFromTransData(contents);
	         //发送通用的应答给服务器
	         MessageEvent transDataEvent = new MessageEvent();
	         transDataEvent.setCmdCode(CmdUtils.CMD_CODE_RECV_TRANS_DATA_REPLY);
	         transDataEvent.setEventType(MessageEvent.EventType.SEND);
	            
	         Message transDadaMsg = new Message();
	         transDadaMsg.setSerilNo(getSerilNo());
	            
	         short transDataSerialNum = CmdUtils.parseSerilNo(msgBytes);
	         transDadaMsg.setContentBytes(CmdUtils.shortToByteArray(transDataSerialNum));
	            
	         transDataEvent.setMessage(transDadaMsg);
	            
	         EventBus.getDefault().post(transDataEvent);
	            
	            
	         MessageEvent downloadEvent = new MessageEvent();
	         downloadEvent.setEventType(MessageEvent.EventType.RECV);
	         downloadEvent.setCmdCode(cmdCode);
	            
	         Message msgDownload = new Message();
	         msgDownload.setMsgContent(transDataContent);
	         msgDownload.setMsgFrom(msgFrom);
	            
	         downloadEvent.setMessage(msgDownload);
	         EventBus.getDefault().post(downloadEvent);
	            
	         break;
	     case 154://查询订单状态
	         MessageEvent queryOrderStateEvent = new MessageEvent();
	         queryOrderStateEvent.setCmdCode(cmdCode);
	         queryOrderStateEvent.setEventType(MessageEvent.EventType.RECV);
	         queryOrderStateEvent.setMsgContent(contents);
	            
	         EventBus.getDefault().post(queryOrderStateEvent);
	         break;
	     // Cancel notice from the server: forwarded raw, then acknowledged with the same 4-byte
	     // layout as codes 140 and 143.
	     case 151://取消叫车通知
	         MessageEvent cancelCallCarNotice = new MessageEvent();
	         cancelCallCarNotice.setCmdCode(cmdCode);
	         cancelCallCarNotice.setEventType(MessageEvent.EventType.RECV);
	         cancelCallCarNotice.setMsgContent(contents);
	            
	         EventBus.getDefault().post(cancelCallCarNotice);
	         
	            
	         //发送通用应答
	         MessageEvent cancelCallCarNoticeReply=new MessageEvent();
	         cancelCallCarNoticeReply.setCmdCode(CmdUtils.CMD_CODE_NOTICE_CANCEL_CALL_CAR_REPLY);
	         cancelCallCarNoticeReply.setEventType(MessageEvent.EventType.SEND);
	            
	         Message cancelCallCarNoticeMsg = new Message();
	         cancelCallCarNoticeMsg.setSerilNo(getSerilNo());
	            
	         byte[] cancelCallCarNoticeReplyContents = new byte[ 2 + 2];
	         //构造消息体
	         byte[] cccrcSerilNumBytes = CmdUtils.shortToByteArray(CmdUtils.parseSerilNo(msgBytes));
	            
	         byte[] cccrcOrderNumBytes = new byte[2];
	         cccrcOrderNumBytes[0] = contents[0];
	         cccrcOrderNumBytes[1] = contents[1];
	            
	         cancelCallCarNoticeReplyContents[0] = cccrcSerilNumBytes[0];
	         cancelCallCarNoticeReplyContents[1] = cccrcSerilNumBytes[1];
	            
	         cancelCallCarNoticeReplyContents[2] = cccrcOrderNumBytes[0];
	         cancelCallCarNoticeReplyContents[3] = cccrcOrderNumBytes[1];
	            
	         cancelCallCarNoticeMsg.setContentBytes(cancelCallCarNoticeReplyContents);
	            
	         cancelCallCarNoticeReply.setMessage(cancelCallCarNoticeMsg);
	            
	         EventBus.getDefault().post(cancelCallCarNoticeReply);
	         break;
	     // Unknown codes are dropped without any event.
	     default:
	         break;
		}
	}
	
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		EventBus.getDefault().unregister(this);
		
		if(threadPoolExecutor != null){
			threadPoolExecutor.shutdown();
		}
		
		if(mLocationClient != null){
			mLocationClient.stop();
		}
		
		heartBeatAlarm.cancel(heartBeatSender);
		
		unregisterReceiver(batteryLevelReceiver);
		
		unregisterReceiver(heartBeatAlarmReceiver);
		
		// The flag is cleared before the socket closes, so when the blocked receive throws, the
		// loop exits instead of receiving again.
		isRecving = false;
		
		if(socket != null){
			socket.close();
		}
		
		Intent intent = new Intent(this, MsgService.class);
        startService(intent);
	}
	
    /**
     * Synchronized because callers run on the receive thread, the heartbeat receiver's thread and
     * whichever thread posts an event. The pre-increment makes the first serial handed out 1.
     */
    private synchronized short getSerilNo() {
		
		if (serilNo > Short.MAX_VALUE ) {
			serilNo = 0;
		}
		
		return ++serilNo;
	}
	
    /**
     * Handles every MessageEvent on the bus, including the ones this service posts itself. With
     * EventBus's default thread mode it runs on the posting thread, so replies from handleRecvMsgs
     * are framed on the receive thread. The first stage handles local location-control codes; the
     * second frames SEND events.
     */
    @Subscribe
	public void onMessageEvent(MessageEvent event) {
    	if (event != null) {
				
			switch (event.getCmdCode()) {
			// Restarts the location client with a new interval in milliseconds, carried in the
			// event's serial number field.
			case CmdUtils.MY_CODE_RESET_LOCATION_CLIENT_SCAN_TIME://修改定位时间间隔
				
				if (mLocationClient != null) {

					mLocationClient.stop();
					LocationClientOption option = new LocationClientOption();
			        
			        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
			        option.setScanSpan(event.getSerilNo());//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
			        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
			        option.setOpenGps(true);//可选，默认false,设置是否使用gps
			        option.setLocationNotify(false);//可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
			        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
			        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
			        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
			        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
			        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
			        mLocationClient.setLocOption(option);
			        
			        mLocationClient.start();
			        
				}
				break;
			// One-off fix request; the client is started first if it is not running.
			case CmdUtils.MY_CODE_REQUEST_LOCATION_ONCE://请求定位
				if (mLocationClient != null) {
					if(!mLocationClient.isStarted()){
						mLocationClient.start();
					}
				
					mLocationClient.requestLocation();
					Log.e(Constants.TAG, "requestLocation:"+mLocationClient.requestLocation());
				}
				
				break;
			default:
				break;
			}
    		
    		// Only outgoing messages are framed: a Message marked RECV never goes out, even in a
    		// SEND event. contents stays null for codes not listed, and sendMsgBytes ignores null.
    		if(event.getMessage() != null && event.getMessage().getMsgDirect() != Message.Direct.RECV){
    			
    			if (event.getEventType() == MessageEvent.EventType.SEND) {
    			
    				byte[] contents = null;//待发送的数据
    				
    				switch (event.getCmdCode()) {
    				case CmdUtils.CMD_CODE_SEND_LOACTION://位置信息
    					
    					//发送超时未应答的位置信息
    					if(positonCacheHashMap != null && positonCacheHashMap.size() > 0){
    						if(Constants.DEBUG){
	    						Log.d(TAG,"发送缓存的位置信息,当前缓存队列长度为:"+positonCacheHashMap.size());
	    					}
    						
    						Iterator<Map.Entry<Short, Message>> iter = positonCacheHashMap.entrySet().iterator();
    						while(iter.hasNext()){
    							Map.Entry<Short, Message> entry = iter.next();
    							Message val = entry.getValue();
    							if(val != null){
    								byte[] locBytes = CmdUtils.getCmdBytes(val.getSerilNo(), CmdUtils.CMD_CODE_SEND_LOACTION, terminalId, val.getContentBytes());
    								sendMsgBytes(locBytes);
    							}
    						}
    					}
    					//发送当前位置
    					event.getMessage().setSerilNo(getSerilNo());
    					
    					contents = CmdUtils.getCmdBytes(event.getMessage().getSerilNo(), CmdUtils.CMD_CODE_SEND_LOACTION, terminalId, event.getMessage().getContentBytes());
    					
    					//加入HashMap
    					if(positonCacheHashMap != null){
    						// Cached by serial so a later 129 reply can remove it.
    						positonCacheHashMap.put(event.getMessage().getSerilNo(), event.getMessage());
    						
    						if(Constants.DEBUG){
    							Log.d(TAG,event.getMessage().getSerilNo()+"加入缓存队列");
    							Log.d(TAG,"缓存队列长度为:"+positonCacheHashMap.size());
    						}
    						
    					}
    					break;
    					
    				case CmdUtils.CMD_CODE_CALL_CAR://叫车
    					// The fresh serial goes only into the frame; the Message keeps whatever
    					// serial it had.
    					contents = CmdUtils.getCmdBytes(getSerilNo(), CmdUtils.CMD_CODE_CALL_CAR, terminalId, event.getMessage().getContentBytes());
    					break;
    				
    				case CmdUtils.CMD_CODE_SEND_MEDIA_TO_USER:
    				{
    					// The Message gets its serial and is stored in the application's queue
    					// before sending, so the 133 reply can find it. A duration, when set, is
    					// appended after a comma, the same layout the receive side splits.
    					event.getMessage().setSerilNo(getSerilNo());
    					
    					//加入发送队列
    					application.getMessageQueue().put(event.getMessage().getSerilNo(), event.getMessage());
    					
    					//发送多媒体信息
    					String msgContentStr = event.getMessage().getMsgContent();
    					if(event.getMessage().getFileTimeLength() != null){
    						msgContentStr += ",";
    						msgContentStr += event.getMessage().getFileTimeLength();
    					}
						
							if (Constants.DEBUG) {
								Log.d(TAG, "**************发送的Message***************");
	    						Log.d(TAG,event.getMessage().toString());
	    						Log.d(TAG,"****************************************");
							}

						 	 // Position, speed, altitude and direction are zeros here; only the
						 	 // time, battery level, type, content and recipient carry data.
						 	 byte[] mediaBytesToUserOrGroup = CmdUtils.getMediaBytesToUserOrGroup(Utils.getTimeStr(Calendar.getInstance()),//
    					         0.0,//
    					         0.0,//
    					         0.0,//
    					         0.0,//
    					         (byte) 0,//
    					         0.0,//
    					         (byte) 0,//
    					         batLevel,//
    					         (byte)event.getMessage().getMsgType(),//
    					         msgContentStr,//
    					         event.getMessage().getMsgTo());
							 contents = CmdUtils.getCmdBytes(event.getMessage().getSerilNo(), CmdUtils.CMD_CODE_SEND_MEDIA_TO_USER,terminalId, mediaBytesToUserOrGroup);
    				}
    					break;
    					
    				case CmdUtils.CMD_CODE_RECV_MEDIA_FROM_USER_REPLY:
    					// Reply cases reuse the serial that handleRecvMsgs already set on the
    					// Message.
    					contents = CmdUtils.getCmdBytes(event.getMessage().getSerilNo(), CmdUtils.CMD_CODE_RECV_MEDIA_FROM_USER_REPLY, terminalId, event.getMessage().getContentBytes());
    					break;
    					
    				case CmdUtils.CMD_CODE_RECV_SHORT_TEXT_REPLY:
    					contents = CmdUtils.getCmdBytes(event.getMessage().getSerilNo(), CmdUtils.CMD_CODE_RECV_SHORT_TEXT_REPLY, terminalId, event.getMessage().getContentBytes());
    					break;
    					
    				case CmdUtils.CMD_CODE_NOTICE_PASSENGER_CALL_CAR_RESULT_REPLY://订单被抢应答
    					contents = CmdUtils.getCmdBytes(event.getMessage().getSerilNo(), CmdUtils.CMD_CODE_NOTICE_PASSENGER_CALL_CAR_RESULT_REPLY, terminalId, event.getMessage().getContentBytes());
    					break;
    					
    				case CmdUtils.CMD_CODE_NOTICE_PASSENGER_ORDER_FINISH_REPLY://订单完成应答
    					contents = CmdUtils.getCmdBytes(event.getMessage().getSerilNo(), CmdUtils.CMD_CODE_NOTICE_PASSENGER_ORDER_FINISH_REPLY, terminalId, event.getMessage().getContentBytes());
    		        break;
    		        
    				case CmdUtils.CMD_CODE_SEND_TRANS_DATA://转发数据
    		            // Forwarded data uses whatever serial the poster set on the Message.
    		            contents = CmdUtils.getCmdBytes(event.getMessage().getSerilNo(),
    	                         CmdUtils.CMD_CODE_SEND_TRANS_DATA, 
    	                         terminalId, 
    	                         event.getMessage().getContentBytes());
    		            break;
    		            
    				case CmdUtils.CMD_CODE_RECV_TRANS_DATA_REPLY://转发数据应答
    					contents = CmdUtils.getCmdBytes(event.getMessage().getSerilNo(),
    							CmdUtils.CMD_CODE_RECV_TRANS_DATA_REPLY, 
    							terminalId, 
    							event.getMessage().getContentBytes());
    					break;
    					
			        case CmdUtils.CMD_CODE_PASSENGER_CANCEL_CALL_CAR://取消叫车
			            // Cancel, order-state query and feedback each draw a fresh serial and
			            // store it on the Message. Delivery is synchronous, so the poster can read
			            // the serial once post returns.
			            event.getMessage().setSerilNo(getSerilNo());
				        contents = CmdUtils.getCmdBytes(event.getMessage().getSerilNo(),
	                                              CmdUtils.CMD_CODE_PASSENGER_CANCEL_CALL_CAR,
	                                              terminalId,
	                                              event.getMessage().getContentBytes());
				        break;
				        
			         case CmdUtils.CMD_CODE_QUERY_ORDER_STATE://查询订单状态
			             event.getMessage().setSerilNo(getSerilNo());
				         contents = CmdUtils.getCmdBytes(event.getMessage().getSerilNo(), 
				                                        CmdUtils.CMD_CODE_QUERY_ORDER_STATE,
				                                        terminalId,
				                                        event.getMessage().getContentBytes());
			             break;
	    
				    case CmdUtils.CMD_CODE_USER_FEEDBACK://意见反馈
				        event.getMessage().setSerilNo(getSerilNo());
				        contents = CmdUtils.getCmdBytes(event.getMessage().getSerilNo(),
				                                 CmdUtils.CMD_CODE_USER_FEEDBACK,
				                                 terminalId,
				                                 event.getMessage().getContentBytes());
				        break;
				    
				     case CmdUtils.CMD_CODE_NOTICE_CANCEL_CALL_CAR_REPLY://取消叫车通知应答
			             contents = CmdUtils.getCmdBytes(event.getMessage().getSerilNo(),
			                     CmdUtils.CMD_CODE_NOTICE_CANCEL_CALL_CAR_REPLY,
			                     terminalId,
			                     event.getMessage().getContentBytes());
			             break;
				     default:
    					break;
    				}
    				
    				sendMsgBytes(contents);
				}
    		}
    	}
	}
    
    //baiduLoactionClient
    public LocationClient mLocationClient = null;
    /**
     * Listener created with the service and registered in initBaiDuLocation.
     */
    public BDLocationListener myListener = new MyLocationListener();
    
    /**
     * Creates and starts the Baidu client for periodic high-accuracy fixes every
     * Constants.BAIDU_LCATION_TIME_STEP ms; each fix goes to MyLocationListener.
     */
    private void initBaiDuLocation(){
    	mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
    	mLocationClient.registerLocationListener( myListener );    //注册监听函数

        LocationClientOption option = new LocationClientOption();
        
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setScanSpan(Constants.BAIDU_LCATION_TIME_STEP);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setServiceName("com.baidu.location.service");
        option.setLocationNotify(false);//可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.isNeedAltitude = true;    //设置是否需要海拔高度
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        mLocationClient.setLocOption(option);
        
        mLocationClient.start();
    }
    
    /**
     * Builds one position report from the application's stored location and battery level and
     * posts it as a SEND event; onMessageEvent then frames, caches and transmits it. It needs
     * setCurLocation to have run first, which MyLocationListener does just before calling this.
     */
    private void sendPositionBytes(){
    	MessageEvent event = new MessageEvent();
		event.setEventType(MessageEvent.EventType.SEND);
		event.setCmdCode(CmdUtils.CMD_CODE_SEND_LOACTION);
		
		// GPS fixes are marked fine; every other location type is coarse.
		byte loctype = CmdUtils.GPS_COARSE;
		if(application.getCurLocation().getLocType() == BDLocation.TypeGpsLocation){
			loctype = CmdUtils.GPS_FINE;
		}
		
		
		byte[] locationBytes = CmdUtils.getLocationBytes(Utils.getTimeStr(Calendar.getInstance()),
				application.getCurLocation().getLongitude(), 
				application.getCurLocation().getLatitude(), 
				application.getCurLocation().getSpeed(), 
				application.getCurLocation().getAltitude(),
				loctype, 
				application.getCurLocation().getDirection(), 
				(byte)0,
				application.getBatteryLevel());
		
		Message msg = new Message();
		msg.setContentBytes(locationBytes);
		
		event.setMessage(msg);
		EventBus.getDefault().post(event);
    }
    
    /**
     * Stores each non-null fix, announces it with MY_CODE_LOCATION_UPDATED, then reports it to the
     * server. A null fix is ignored.
     */
    public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
				if(location != null){
					application.setCurLocation(location);
					
					MessageEvent locationUpdateEvent = new MessageEvent();
					locationUpdateEvent.setEventType(MessageEvent.EventType.UPDATE);
					locationUpdateEvent.setCmdCode(CmdUtils.MY_CODE_LOCATION_UPDATED);
					
					EventBus.getDefault().post(locationUpdateEvent);
					
					
					sendPositionBytes();
				}
			}
	}
    
    //BatteryLevelReceiver 电池电量变化广播器
    BatteryLevelReceiver batteryLevelReceiver = new BatteryLevelReceiver();
    /**
     * Turns the battery broadcast into a percentage. Example: level 45 and scale 100 give 0.45,
     * then 45. Missing extras come back as -1 and leave the level at 0, and the scale check
     * prevents division by zero.
     */
    class BatteryLevelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)){
            	int rawlevel = intent.getIntExtra("level", -1);
             	int scale = intent.getIntExtra("scale", -1);
             	
             	double level = 0;
             	if (rawlevel >= 0 && scale > 0) { 
             		level = (double) rawlevel / (double) scale;
             	}
             	
             	// The cast truncates, so 0.999 becomes 99.
             	int b = (int) (level * 100);
             	batLevel = (byte) b;
             	
             	application.setBatteryLevel(batLevel);
            }
        }
    }
    
    /**
     * Sends one heartbeat per alarm broadcast, framed with no body and a fresh serial.
     */
    public class HeartBeatAlarmReceiver extends BroadcastReceiver {
		
		public HeartBeatAlarmReceiver(){
			
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if (ACTION_FILTER_HEART_BEAT.equals(action)) {
				
				// The id is re-read here, so heartbeats begin once the user saves a number,
				// without restarting the service.
				if(terminalId == null){
					terminalId =SharedPreferenceUtils.getStringValue(getApplicationContext(), Constants.SHARED_PRE_KEY_TEL_NUM, null);
				}
				
				if(terminalId != null){
				
					//发送心跳包
					byte[] pkgHearBeat = CmdUtils.getCmdBytes(getSerilNo(),
							CmdUtils.CMD_CODE_HEART_BEAT, terminalId, null);
					
					sendMsgBytes(pkgHearBeat);
				}
			}
			
		}
		
	}
}
