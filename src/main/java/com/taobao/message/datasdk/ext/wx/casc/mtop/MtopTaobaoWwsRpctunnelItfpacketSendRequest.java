/*
 * Carries the parameters for the MTOP call mtop.taobao.wws.rpctunnel.itfpacket.send at version
 * 1.0: three string fields, four numeric ones and two flags, all public with matching getters and
 * setters, behind the mtopsdk IMTOPDataObject interface.
 */
package com.taobao.message.datasdk.ext.wx.casc.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWwsRpctunnelItfpacketSendRequest implements IMTOPDataObject{
	public String API_NAME ="mtop.taobao.wws.rpctunnel.itfpacket.send";
	public String VERSION ="1.0";
	public boolean NEED_ECODE =true;
	public boolean NEED_SESSION =true;
	/**
	 * The numeric parameters default to 0 and data to null when no setter is called.
	 */
	public long devType =0;
	public long subCmd =0;
	public String data =null;
	public long appId =0;
	public long cmd =0;
	/**
	 * version is a separate field from VERSION; getVersion and getVERSION, and their setters,
	 * differ only in letter case, so picking the wrong one still compiles.
	 */
	public String version =null;

	public String getAPI_NAME() {
		return this.API_NAME;
	}
	public long getAppId() {
		return this.appId;
	}
	public long getCmd() {
		return this.cmd;
	}
	public String getData() {
		return this.data;
	}
	public long getDevType() {
		return this.devType;
	}
	public long getSubCmd() {
		return this.subCmd;
	}
	public String getVERSION() {
		return this.VERSION;
	}
	public String getVersion() {
		return this.version;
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
	public void setAppId(long appId) {
		this.appId = appId;
	}
	public void setCmd(long cmd) {
		this.cmd = cmd;
	}
	public void setData(String data) {
		this.data = data;
	}
	public void setDevType(long devType) {
		this.devType = devType;
	}
	public void setNEED_ECODE(boolean NEED_ECODE) {
		this.NEED_ECODE = NEED_ECODE;
	}
	public void setNEED_SESSION(boolean NEED_SESSION) {
		this.NEED_SESSION = NEED_SESSION;
	}
	public void setSubCmd(long subCmd) {
		this.subCmd = subCmd;
	}
	public void setVERSION(String VERSION) {
		this.VERSION = VERSION;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
