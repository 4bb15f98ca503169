/*
 * Request data to revive a wrongly answered question: the game id, the question number, and the
 * selected card type as an int.
 */
package com.alibaba.wireless.liveshow.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 复活答错的题
 */
public class QAReviveRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lstviot.live.hq.revive";
    public String VERSION = "1.0";

    /**
     * 	互动游戏标识
     */
    public long gameId;
    /**
     * 题目序号
     */
    public int examNum;

    /**
     * 选中卡片的类型
     */
    public int selectValue;
}
