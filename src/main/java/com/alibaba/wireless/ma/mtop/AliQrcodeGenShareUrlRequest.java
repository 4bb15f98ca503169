/*
 * Request object for the mtop.ali.qrcode.genShareUrl API at version 1.0, with both login flags
 * defaulting to false so it asks for neither login data nor a session. Each public field backs a
 * getter and setter pair, so writing the field directly and calling its setter have the same
 * effect.
 */
package com.alibaba.wireless.ma.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AliQrcodeGenShareUrlRequest implements IMTOPDataObject{

	//API名字
	public String API_NAME = "mtop.ali.qrcode.genShareUrl";  
	
	
	//VERSION 版本号 默认为1.0  
	public String VERSION = "1.0";  
	
	//是否需要登陆信息 true带上登陆信息， false不带  
	public boolean NEED_ECODE = false;
	
	//是否登陆信息的启动cookie true带上登陆信息， false不带  
	public boolean NEED_SESSION = false;
	
	/**
	 * The only business field. It stays null until setParams is called, and nothing here checks
	 * its format.
	 */
	public String params;

	public String getAPI_NAME() {
		return API_NAME;
	}

	public String getParams() {
		return params;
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

	public void setParams(String params) {
		this.params = params;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}
	
	

}
