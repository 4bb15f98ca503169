/*
 * One trace entry with an acceptance time as a long, an action, and trace text that getRemark
 * returns.
 */
package com.alibaba.wireless.lstretailer.deliver.detail.model;

import com.alibaba.lst.business.pojo.Pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class TrackEntity implements IMTOPDataObject {

    public long gmtAcceptTime;
    public String action;
    public String traceInfo;

    public long getGmtAcceptTime() {
        return gmtAcceptTime;
    }

    public String getRemark() {
        return traceInfo;
    }

}
