/*
 * Holds one chat message: its id, a 16-bit serial number, a resend counter, single or group chat
 * type, direction, delivery status, sender and receiver, send date, read flag, text content, an
 * optional file path and length, and the raw bytes used when the message is transmitted. The class
 * is a mutable holder with getters and setters and no validation. The three nested enums give the
 * fixed values for chat type, direction and status.
 */
package com.melsania.qthpassenger.beans;

/**
 * 聊天信息
 */
public class Message {

	private String msgId;
	/**
	 * A short, so values wrap within -32768..32767; any counter feeding it must allow for that
	 * range.
	 */
	private short serilNo;

	/**
	 * Only stored and returned here; nothing in this class increments it.
	 */
	private int reSendTimes;

	private ChatType chatType; // chat type can be 单聊 or 群聊

	private int msgType;

	private Direct msgDirect; // 消息方向

	private Status msgStatus;

	private String msgFrom;

	private String msgTo;

	private String sendDateStr;

	private boolean unRead;

	private String msgContent;

	private String filePath;

	private String fileTimeLength;

	/**
	 * 数据传输的时候转换成的具体字节类型
	 */
	private byte[] contentBytes;

	public enum ChatType {
		SingleChat, GroupChat
	}

	public enum Direct {
		SEND, RECV
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public int getReSendTimes() {
		return reSendTimes;
	}

	public int getMsgType() {
		return msgType;
	}

	/**
	 * Returns the stored array itself rather than a copy, so a caller that writes into it changes
	 * this message's payload.
	 */
	public byte[] getContentBytes() {
		return contentBytes;
	}

	public void setContentBytes(byte[] contentBytes) {
		this.contentBytes = contentBytes;
	}

	/**
	 * Takes a byte although the field and getMsgType use int, so the value is sign-extended on
	 * assignment: passing (byte) 0x80 stores -128, not 128.
	 */
	public void setMsgType(byte msgType) {
		this.msgType = msgType;
	}

	public void setReSendTimes(int reSendTimes) {
		this.reSendTimes = reSendTimes;
	}

	public short getSerilNo() {
		return serilNo;
	}

	public void setSerilNo(short serilNo) {
		this.serilNo = serilNo;
	}

	public String getMsgFrom() {
		return msgFrom;
	}

	public String getMsgTo() {
		return msgTo;
	}

	public void setMsgFrom(String msgFrom) {
		this.msgFrom = msgFrom;
	}

	public void setMsgTo(String msgTo) {
		this.msgTo = msgTo;
	}

	public boolean isUnRead() {
		return unRead;
	}

	public void setUnRead(boolean unRead) {
		this.unRead = unRead;
	}

	public String getSendDateStr() {
		return sendDateStr;
	}

	public void setSendDateStr(String sendDateStr) {
		this.sendDateStr = sendDateStr;
	}

	public String getFileTimeLength() {
		return fileTimeLength;
	}

	public void setFileTimeLength(String fileTimeLength) {
		this.fileTimeLength = fileTimeLength;
	}

	public String getMsgId() {
		return msgId;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public Direct getMsgDirect() {
		return msgDirect;
	}

	public Status getMsgStatus() {
		return msgStatus;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public void setMsgDirect(Direct msgDirect) {
		this.msgDirect = msgDirect;
	}

	public void setMsgStatus(Status msgStatus) {
		this.msgStatus = msgStatus;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Leaves out contentBytes, so the raw payload never appears in this string; all other fields
	 * are included.
	 */
	@Override
	public String toString() {
		return "Message [msgId=" + msgId + ", serilNo=" + serilNo + ", reSendTimes=" + reSendTimes + ", chatType=" + chatType + ", msgType=" + msgType + ", msgDirect="
				+ msgDirect + ", msgStatus=" + msgStatus + ", msgFrom=" + msgFrom + ", msgTo=" + msgTo + ", sendDateStr=" + sendDateStr + ", unRead=" + unRead + ", msgContent="
				+ msgContent + ", filePath=" + filePath + ", fileTimeLength=" + fileTimeLength + "]";
	}

}
