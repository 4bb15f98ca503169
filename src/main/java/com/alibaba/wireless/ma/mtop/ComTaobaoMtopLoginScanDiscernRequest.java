/*
 * Request object for the com.taobao.mtop.login.scan.discern API at version 2.0, carrying a numeric
 * type and a text info field. Both login flags default to false, so unlike the sync-login request
 * it asks for neither login data nor a session unless a caller sets them.
 */
package com.alibaba.wireless.ma.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginScanDiscernRequest implements IMTOPDataObject{
	
	//API名字
	public String API_NAME = "com.taobao.mtop.login.scan.discern";  
	
	
	//VERSION 版本号 默认为2.0  
	public String VERSION = "2.0";  
	
	//是否需要登陆信息 true带上登陆信息， false不带  
	public boolean NEED_ECODE = false;
	
	//是否登陆信息的启动cookie true带上登陆信息， false不带  
	public boolean NEED_SESSION = false;
	
	/*
	 * 业务字段
	 */
	public long type = 0l; //(long) 类型
	/**
	 * info starts as null and type above starts as 0, so an object built without calling setInfo
	 * or setType keeps those defaults.
	 */
	public String info = null; //(String) 信息

	public String getAPI_NAME() {
		return API_NAME;
	}


	public String getInfo() {
		return info;
	}


	public long getType() {
		return type;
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


	public void setInfo(String info) {
		this.info = info;
	}


	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}


	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}


	public void setType(long type) {
		this.type = type;
	}


	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}
}
