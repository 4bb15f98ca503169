/*
 * Describes one MTOP call: its API name, version and ecode/session flags, plus an access key and
 * token. By default the call needs neither ecode nor session. Callers set the fields through the
 * setters and then call toRequestMap to get the request in map form.
 */
package com.taobao.message.launcher.init.sync.datatype.imcmd.command;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopComTaobaoWirelessAmp2CommandSyncRebaseRequest implements IMTOPDataObject {
	// 接口名
	public String API_NAME = "mtop.com.taobao.wireless.amp2.command.sync.rebase";
	// 版本号
	public String VERSION = "1.0";
	// 是否需要ecode
	public boolean NEED_ECODE = false;
	// 是否需要session
	public boolean NEED_SESSION = false;
	// 自己的属性
	
	/**
	 * accessKey
	 */
	public String accessKey = null;
	
	/**
	 * accessToken
	 */
	public String accessToken = null;
	
	

	public String getAPI_NAME() {
		return API_NAME;
	}
	public String getAccessKey() {
		return this.accessKey;
	}
	public String getAccessToken() {
		return this.accessToken;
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
	public void setAPI_NAME(String api_name){
    	this.API_NAME = api_name;
    }
	public void setAccessKey(String value){
    	this.accessKey = value;
    }
	public void setAccessToken(String value){
    	this.accessToken = value;
    }
	public void setNEED_ECODE(boolean need_ecode){
    	this.NEED_ECODE = need_ecode;
    }
	public void setNEED_SESSION(boolean need_session){
    	this.NEED_SESSION = need_session;
    }
	public void setVERSION(String version){
    	this.VERSION = version;
    }
    /**
     * Builds a new map on each call. apiVersion, apiName, needEcode and needSession hold the
     * current field values. The two credentials are not separate map entries: they go inside
     * requestData as one JSON string, so a reader must parse requestData to get them.
     */
    public Map<String,Object> toRequestMap(){
    	Map<String,Object> data = new HashMap<String, Object>();
    	data.put("apiVersion",VERSION);
    	data.put("apiName",API_NAME);
    	data.put("needEcode", NEED_ECODE);
    	data.put("needSession",NEED_SESSION);
    	JSONObject requestData = new JSONObject();
    	requestData.put("accessKey", this.accessKey);
    	requestData.put("accessToken", this.accessToken);
    	data.put("requestData", requestData.toJSONString());
    	return data;
    }
    
}
