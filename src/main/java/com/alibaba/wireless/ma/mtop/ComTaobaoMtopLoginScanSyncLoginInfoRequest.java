/*
 * Request object for com.taobao.mtop.login.scan.syncLoginInfo at version 2.0, holding a token and
 * a numeric state. It is the only request here whose NEED_ECODE and NEED_SESSION default to true,
 * so login data and a session are asked for unless a caller clears them through the setters.
 */
package com.alibaba.wireless.ma.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginScanSyncLoginInfoRequest implements
		IMTOPDataObject {

	// API名字
	public String API_NAME = "com.taobao.mtop.login.scan.syncLoginInfo";

	// VERSION 版本号 默认为2.0
	public String VERSION = "2.0";

	// 是否需要登陆信息 true带上登陆信息， false不带
	public boolean NEED_ECODE = true;

	// 是否登陆信息的启动cookie true带上登陆信息， false不带
	public boolean NEED_SESSION = true;

	/*
	 * 业务字段
	 */
	public String token = null; //(String) token
	/**
	 * token defaults to null and state to 0. Nothing in this class validates either value before
	 * use.
	 */
	public long state = 0l; //(long) 状态

	public String getAPI_NAME() {
		return API_NAME;
	}

	public long getState() {
		return state;
	}

	public String getToken() {
		return token;
	}

	public String getVERSION() {
		return VERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}

	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}

	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}

	public void setState(long state) {
		this.state = state;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}
}
