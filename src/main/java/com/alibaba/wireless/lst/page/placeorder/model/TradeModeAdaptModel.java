/*
 * One selectable trade mode, with its process template and flow ids, free-form attributes and the
 * raw JSON of its sub-payment options.
 */
package com.alibaba.wireless.lst.page.placeorder.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.lst.business.pojo.Pojo;

import java.util.HashMap;

@Pojo
public class TradeModeAdaptModel {
    public boolean supportFundUsage;
    public String desc;
    public String briefDesc;
    public String name;
    public String processTemplateId;
    public String processFlowId;
    public String processTemplateCode;
    public HashMap<String, String> attributes;
    public boolean selected;
    public JSONArray tradeSubPayAdaptModelList;
}
