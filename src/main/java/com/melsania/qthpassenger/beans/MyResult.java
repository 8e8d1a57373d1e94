/*
 * Holds a result: an error code, a result string, a head value and a tag, with getters, setters
 * and a toString that prints all four.
 */
package com.melsania.qthpassenger.beans;

public class MyResult {
	
	/**
	 * Field names start with an upper-case letter, so setters assign them without this.
	 */
	private int ErrorCode;
	private String GResult;
	private int WsHead;
	private int tag;
	public int getErrorCode() {
		return ErrorCode;
	}
	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}
	public String getGResult() {
		return GResult;
	}
	public void setGResult(String gResult) {
		GResult = gResult;
	}
	public int getWsHead() {
		return WsHead;
	}
	public void setWsHead(int wsHead) {
		WsHead = wsHead;
	}
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	@Override
	public String toString() {
		return "MyResult [ErrorCode=" + ErrorCode + ", GResult=" + GResult
				+ ", WsHead=" + WsHead + ", tag=" + tag + "]";
	}
	
	
	
}
