/*
 * Carries the parameters for the MTOP call mtop.taobao.dgw.richtext.click at version 1.0 as public
 * fields with matching getters and setters, and implements the mtopsdk IMTOPDataObject interface.
 */
package com.taobao.message.datasdk.ext.wx.casc.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoDgwRichtextClickRequest implements IMTOPDataObject{
	public String API_NAME ="mtop.taobao.dgw.richtext.click";
	public String VERSION ="1.0";
	/**
	 * Both flags start as true and can be changed per instance through their setters.
	 */
	public boolean NEED_ECODE =true;
	public boolean NEED_SESSION =true;
	/**
	 * toId, data and domain begin null, so callers must set each one they need before the object
	 * is used.
	 */
	public String toId =null;
	public String data =null;
	public String domain =null;

	public String getAPI_NAME() {
		return this.API_NAME;
	}
	public String getData() {
		return this.data;
	}
	public String getDomain() {
		return this.domain;
	}
	public String getToId() {
		return this.toId;
	}
	public String getVERSION() {
		return this.VERSION;
	}
	public boolean isNEED_ECODE() {
		return this.NEED_ECODE;
	}
	public boolean isNEED_SESSION() {
		return this.NEED_SESSION;
	}

	public void setAPI_NAME(String API_NAME) {
		this.API_NAME = API_NAME;
	}
	public void setData(String data) {
		this.data = data;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public void setNEED_ECODE(boolean NEED_ECODE) {
		this.NEED_ECODE = NEED_ECODE;
	}
	public void setNEED_SESSION(boolean NEED_SESSION) {
		this.NEED_SESSION = NEED_SESSION;
	}
	public void setToId(String toId) {
		this.toId = toId;
	}
	public void setVERSION(String VERSION) {
		this.VERSION = VERSION;
	}
}
