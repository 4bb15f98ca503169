/*
 * Request object for the lottery draw API, whose only parameter, the activity id, is set by the
 * constructor.
 */
package com.alibaba.wireless.liveshow.livelottery.repository.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LotteryActivityDrawingMtop implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lst.ia.lottery.draw";
    public String VERSION = "1.0";
    public String activityId;

    public LotteryActivityDrawingMtop(String activityId) {
        this.activityId = activityId;
    }
}
