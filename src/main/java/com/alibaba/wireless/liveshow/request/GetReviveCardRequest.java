/*
 * Request data asking for a revive card: the API name, version, and the boxed game id of the
 * question game.
 */
package com.alibaba.wireless.liveshow.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * api   mtop.alibaba.lstviot.liveqa.shareservice.getlifecardbyqa
 * apiversion1.0
 */
public class GetReviveCardRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lstviot.liveqa.shareservice.getlifecardbyqa";
    public String VERSION = "1.0";

    public Long gameId;
}
