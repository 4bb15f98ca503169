/*
 * Holds the fields of one message entry for full-link tracing as a serializable, Keep-annotated
 * bean. Its six string fields and one extension map are reached through plain getters and setters
 * that add no defaults, checks or copying. toString prints all seven fields.
 */
package com.taobao.messagesdkwrapper.messagesdk.host.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

@Keep
public class FullLinkMsgInfo implements Serializable {

    public String cid;
    public String mid;
    public String bizChainID;
    public String mtp;
    public String sender;
    public String rsver;
    /**
     * Not initialized, so getExtension returns null until a map is set.
     */
    public Map<String, String> extension;

    public String getBizChainID() {
        return this.bizChainID;
    }
    public String getCid() {
        return this.cid;
    }
    /**
     * Returns the live map, so changes to it affect this object.
     */
    public Map<String, String> getExtension() {
        return this.extension;
    }
    public String getMid() {
        return this.mid;
    }
    public String getMtp() {
        return this.mtp;
    }
    public String getRsver() {
        return this.rsver;
    }
    public String getSender() {
        return this.sender;
    }
    public void setBizChainID(String pBizChainID) {
        this.bizChainID = pBizChainID;
    }
    public void setCid(String pCid) {
        this.cid = pCid;
    }
    /**
     * Stores the caller's map by reference and accepts null.
     */
    public void setExtension(Map<String, String> pExtension) {
        this.extension = pExtension;
    }
    public void setMid(String pMid) {
        this.mid = pMid;
    }
    public void setMtp(String pMtp) {
        this.mtp = pMtp;
    }
    public void setRsver(String pRsver) {
        this.rsver = pRsver;
    }
    public void setSender(String pSender) {
        this.sender = pSender;
    }

    /**
     * Quotes each string field, so a null prints as 'null'. extension prints through the map's own
     * toString.
     */
    @Override
    public String toString() {
        return "FullLinkMsgInfo{" +
                "cid='" + cid + '\'' +
                ", mid='" + mid + '\'' +
                ", bizChainID='" + bizChainID + '\'' +
                ", mtp='" + mtp + '\'' +
                ", sender='" + sender + '\'' +
                ", rsver='" + rsver + '\'' +
                ", extension=" + extension +
                '}';
    }
}
