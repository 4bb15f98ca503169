/*
 * Request object for listing the rights of one activity, which the constructor sets; queryProgress
 * is sent as the string "false" unless changed.
 */
package com.alibaba.wireless.liveshow.livelottery.repository.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LotteryFindRightMtop implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lstmarket.rightcenter.activity.findRightList";
    public String VERSION = "1.0";
    public String activityId;
    public String queryProgress = "false";

    public LotteryFindRightMtop(String activityId) {
        this.activityId = activityId;
    }
}
