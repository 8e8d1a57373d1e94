/*
 * Carrier object posted through EventBus, holding a command code, message type, serial number, raw
 * content bytes or a string, a parsed Message, and order reply or result data, tagged by eventType
 * as UPDATE, SEND or RECV. Every field is a plain property with no checks, so unset fields hold
 * Java's zero or null.
 */
package com.melsania.qthpassenger.base;

import com.melsania.qthpassenger.beans.Message;
import com.melsania.qthpassenger.beans.OrderReply;
import com.melsania.qthpassenger.beans.OrderResult;

import java.util.Arrays;

public class MessageEvent {
	public enum EventType {
		UPDATE, SEND, RECV
	}

	public int getCmdCode() {
		return cmdCode;
	}

	public void setCmdCode(int cmdCode) {
		this.cmdCode = cmdCode;
	}

	public int getMsgContentType() {
		return msgContentType;
	}

	public void setMsgContentType(int msgContentType) {
		this.msgContentType = msgContentType;
	}

	public int getMsgType() {
		return msgType;
	}

	public int getSerilNo() {
		return serilNo;
	}

	/**
	 * Returns the stored array itself, so changes made through it change this event.
	 */
	public byte[] getMsgContent() {
		return msgContent;
	}

	public String getMsgString() {
		return msgString;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setSerilNo(int serilNo) {
		this.serilNo = serilNo;
	}

	public void setMsgContent(byte[] msgContent) {
		this.msgContent = msgContent;
	}

	public void setMsgString(String msgString) {
		this.msgString = msgString;
	}

	private Message message;

	

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	private int cmdCode;

	private int msgType;
	private int serilNo;
	private EventType eventType;
	private OrderReply orderReply;
	private int msgContentType;
	private byte[] msgContent;
	private String msgString;

	public OrderResult getOrderFinish() {
		return orderFinish;
	}

	public void setOrderFinish(OrderResult orderFinish) {
		this.orderFinish = orderFinish;
	}

	private OrderResult orderFinish;

	public EventType getEventType() {
		return eventType;
	}

	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}

	/**
	 * Prints the bytes with Arrays.toString so their values appear; orderReply and orderFinish are
	 * left out.
	 */
	@Override
	public String toString() {
		return "MessageEvent [cmdCode=" + cmdCode + ", msgType=" + msgType
				+ ", serilNo=" + serilNo + ", eventType=" + eventType
				+ ", msgContentType=" + msgContentType + ", msgContent="
				+ Arrays.toString(msgContent) + ", msgString=" + msgString
				+ ", message=" + message + "]";
	}

	public OrderReply getOrderReply() {
		return orderReply;
	}

	public void setOrderReply(OrderReply orderReply) {
		this.orderReply = orderReply;
	}

}
