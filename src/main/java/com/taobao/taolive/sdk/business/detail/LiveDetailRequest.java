/*
 * Request object for the mtop.mediaplatform.live.livedetail API, version 3.0, whose public fields
 * form the request, with encoding and session flags both true.
 */
package com.taobao.taolive.sdk.business.detail;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LiveDetailRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.mediaplatform.live.livedetail";
    public String VERSION = "3.0";

    public boolean NEED_ECODE = true;

    public boolean NEED_SESSION = true;

    public String liveId;

    public String creatorId;

    public String extendJson;

    public String timeMovingItemId;

    public String type;

    /**
     * Held as the string "false" by default, not as a boolean.
     */
    public String ignoreH265 = "false";

}
