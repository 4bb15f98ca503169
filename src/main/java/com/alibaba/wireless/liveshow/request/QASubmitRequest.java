/*
 * Request data submitting an answer: the game id, the question number, the chosen answer as a
 * string, and an asac field sent along.
 */
package com.alibaba.wireless.liveshow.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 提交答案
 */
public class QASubmitRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lstviot.live.hq.submit";
    public String VERSION = "1.0";


    /**
     * 互动游戏标识
     */
    public long gameId;
    /**
     * 用户选择的答案
     */
    public String selectValue;

    /**
     * 题目序号
     */
    public int examNum;

    public String asac = "YOUR_ASAC_CODE";
}
