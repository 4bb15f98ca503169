/*
 * Request data for polling a question game: the API name, version, and the boxed id of the game to
 * poll.
 */
package com.alibaba.wireless.liveshow.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 答题轮询接口
 */

public class QAPollingRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lstviot.live.hq.polling";
    public String VERSION = "1.0";


    /**
     * 互动游戏标识Id
     */
    public Long gameId;
}
