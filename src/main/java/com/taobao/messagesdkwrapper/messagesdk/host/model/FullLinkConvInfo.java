/*
 * Holds three string fields for a conversation entry in full-link tracing, with accessors and a
 * toString. FullLinkConvPoint collects these objects in its infos list.
 */
package com.taobao.messagesdkwrapper.messagesdk.host.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class FullLinkConvInfo implements Serializable {
    public String cid;
    public String tuid;
    public String btp;
    public String getBtp() {
        return this.btp;
    }
    public String getCid() {
        return this.cid;
    }
    public String getTuid() {
        return this.tuid;
    }
    public void setBtp(String pBtp) {
        this.btp = pBtp;
    }
    public void setCid(String pCid) {
        this.cid = pCid;
    }
    public void setTuid(String pTuid) {
        this.tuid = pTuid;
    }
    /**
     * Quotes each field, so a null prints as 'null'.
     */
    @Override
    public String toString() {
        return "FullLinkConvInfo{" +
                "cid='" + cid + '\'' +
                ", tuid='" + tuid + '\'' +
                ", btp='" + btp + '\'' +
                '}';
    }
}
