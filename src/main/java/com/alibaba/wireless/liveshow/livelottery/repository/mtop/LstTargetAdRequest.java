/*
 * Request object for the same resource query API as BannerMtop, carrying only a resource id.
 */
package com.alibaba.wireless.liveshow.livelottery.repository.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LstTargetAdRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.lsttargetad.resource.query";
    public String VERSION = "1.0";
    public String resourceId;
}
