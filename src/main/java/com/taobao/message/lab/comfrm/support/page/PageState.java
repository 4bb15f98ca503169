/*
 * Holds a page's request parameters as a string map, set once at construction on top of the base
 * State.
 */
package com.taobao.message.lab.comfrm.support.page;

import com.taobao.message.lab.comfrm.core.State;

import java.util.Map;

public class PageState extends State{
    public Map<String,String> reqParam;

    public PageState(Map<String, String> reqParam) {
        this.reqParam = reqParam;
    }

    public Map<String, String> getReqParam() {
        return reqParam;
    }
}
