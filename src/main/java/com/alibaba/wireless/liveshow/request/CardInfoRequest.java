/*
 * Request data for a user-info call: the API name and version, a game id, and an initCard flag,
 * both boxed and null when unset.
 */
package com.alibaba.wireless.liveshow.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CardInfoRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lstviot.liveqa.userinfoservice.getuserinfo";
    public String VERSION = "1.0";
    public Long gameId;

    public Boolean initCard;
}
