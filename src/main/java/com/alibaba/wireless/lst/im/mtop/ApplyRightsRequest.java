package com.alibaba.wireless.lst.im.mtop;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Claims the rewards of one rights activity for the given unique ids.
 */
public class ApplyRightsRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.lst.im.applyRights";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
    public String activityId = null;
    public List<String> outUniqueIds = null;

    public ApplyRightsRequest(String activityId, List<String> outUniqueIds) {
        this.activityId = activityId;
        this.outUniqueIds = outUniqueIds;
    }
}
