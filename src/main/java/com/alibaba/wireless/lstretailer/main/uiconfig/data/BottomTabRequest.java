/*
 * Request body for the mtop content API asking for the tab resource; API name, version and
 * resource name are fixed defaults, and the address code and test flag are left to callers.
 */
package com.alibaba.wireless.lstretailer.main.uiconfig.data;

import com.alibaba.lst.business.pojo.Pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class BottomTabRequest implements IMTOPDataObject{
    public String API_NAME = "mtop.alibaba.lstviot.resource.content.get";
    public String VERSION = "1.0";
    public String resourceName = "LST_APP_TAB";

    public String addressCode;
    public boolean test;
}
