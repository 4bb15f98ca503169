/*
 * Request object for applying a right in an activity with one out unique id. The list field is
 * initialized before the constructor body runs, despite being declared below it, so the add finds
 * a list rather than null.
 */
package com.alibaba.wireless.liveshow.livelottery.repository.mtop;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LotteryDrawingMtop implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lstmarket.rightcenter.activity.applyRight";
    public String VERSION = "1.0";
    public String activityId;

    public LotteryDrawingMtop(String activityId, String outUniqueId) {
        this.activityId = activityId;
        this.outUniqueId.add(outUniqueId);
    }

    public ArrayList<String> outUniqueId = new ArrayList<>();

    public String queryProgress = "false";
}
