/*
 * Request data for a page of short videos. By default it asks for category "tuijian", no live
 * entries, and five items per page; pageIndex starts at 0.
 */
package com.alibaba.wireless.liveshow.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ShortVideoListRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lstwireless.stv.aggregatepage";
    public String VERSION = "1.0";
    public String category = "tuijian";
    public boolean hasLive = false;
    public int pageIndex;
    public int pageSize = 5;
}
