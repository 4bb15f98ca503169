package com.taobao.android.upp.syncconfig.configcontent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * One plan's content: its id and version, the business it belongs to, its BehaviR rules ("br")
 * and its UPP part ("upp": the resources it serves, by scheme).
 */
public class PlanConfigContentItem {
    public String planId;
    public String version;
    public String bizType;
    public JSONArray br;
    public JSONObject upp;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public JSONArray getBr() {
        return br;
    }

    public void setBr(JSONArray br) {
        this.br = br;
    }

    public JSONObject getUpp() {
        return upp;
    }

    public void setUpp(JSONObject upp) {
        this.upp = upp;
    }
}
