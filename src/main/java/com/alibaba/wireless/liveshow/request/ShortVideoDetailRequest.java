/*
 * Request data for fetching one short video's details by its videoId, along with the API name and
 * version.
 */
package com.alibaba.wireless.liveshow.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ShortVideoDetailRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lstwireless.stv.getShortVideoInfo";
    public String VERSION = "1.0";

    public String videoId;
}
