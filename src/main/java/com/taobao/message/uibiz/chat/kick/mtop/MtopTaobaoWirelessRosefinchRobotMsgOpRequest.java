/*
 * Request object for the mtop API named in API_NAME at version VERSION; it implements
 * IMTOPDataObject and exposes every field through a plain getter and setter. Its six lower-case
 * fields match those of RosefinchRobotMsgData in the same package, and both flag fields start
 * false.
 */
package com.taobao.message.uibiz.chat.kick.mtop;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 入参
 */
public class MtopTaobaoWirelessRosefinchRobotMsgOpRequest implements IMTOPDataObject {
    /*API名 */
    public String API_NAME = "mtop.taobao.wireless.rosefinch.robot.msgOp";
    /*API版本 */
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    public String cvsId;
    /**
     * Starts null here, unlike the ext map in RosefinchRobotMsgData, so getExt returns null until
     * setExt is called.
     */
    public Map<String, Object> ext;
    /**
     * Primitive fields default to zero, so an unset actionType or msgTime reads as 0.
     */
    public int actionType;
    public String msgId;
    public long msgTime;
    public String senderNick;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public int getActionType() {
        return actionType;
    }

    public String getCvsId() {
        return cvsId;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getSenderNick() {
        return senderNick;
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

    /**
     * API_NAME and VERSION are mutable instance fields despite their constant-style names, so
     * these setters can point one request object at another API name or version.
     */
    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setCvsId(String cvsId) {
        this.cvsId = cvsId;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }
}
