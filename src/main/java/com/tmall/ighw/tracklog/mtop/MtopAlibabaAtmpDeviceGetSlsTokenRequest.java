/*
 * Request data object for the mtop API call named in API_NAME at VERSION "1.0", carrying a
 * duration in seconds, a device serial and a device token through plain getters and setters. The
 * name, version and ecode/session flags are per-instance fields with setters, so one object can be
 * pointed at another API or version before it is sent.
 */
package com.tmall.ighw.tracklog.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * API request for API: mtop.alibaba.atmp.device.getSlsToken 1.0
 */
public class MtopAlibabaAtmpDeviceGetSlsTokenRequest implements IMTOPDataObject  {

    //api name
    public String API_NAME="mtop.alibaba.atmp.device.getSlsToken";

    //api version
    public String VERSION="1.0";

    //api本身请求时是否需要ecode
    public boolean NEED_ECODE=false;

    //是否需要session
    public boolean NEED_SESSION=false;

    /**
     * Stays 0, and the two strings below stay null, until their setters are called.
     */
    public long durationSeconds=0l;

    public String deviceSn=null;

    public String deviceToken=null;

    public void setAPI_NAME(String api_name){
        this.API_NAME = api_name;
    }

    public String getAPI_NAME(){
        return API_NAME;
    }

    public void setVERSION(String version){
        this.VERSION = version;
    }

    public String getVERSION(){
        return VERSION;
    }

    public void setNEED_ECODE(boolean need_ecode){
        this.NEED_ECODE = need_ecode;
    }

    public boolean isNEED_ECODE(){
         return this.NEED_ECODE;
    } 

    public void setNEED_SESSION(boolean need_session){
        this.NEED_SESSION = need_session;
    }

    public boolean isNEED_SESSION(){
         return this.NEED_SESSION;
    } 

    public void setDurationSeconds(long durationSeconds){
        this.durationSeconds = durationSeconds;
    }

    public long getDurationSeconds(){
        return durationSeconds;
    }

    public void setDeviceSn(String deviceSn){
        this.deviceSn = deviceSn;
    }

    public String getDeviceSn(){
        return deviceSn;
    }

    public void setDeviceToken(String deviceToken){
        this.deviceToken = deviceToken;
    }

    public String getDeviceToken(){
        return deviceToken;
    }
 }
