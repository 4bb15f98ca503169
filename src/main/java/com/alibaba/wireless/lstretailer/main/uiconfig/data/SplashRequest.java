/*
 * Request body for the same mtop content API asking for the splash resource; the address code and
 * test flag are left to callers to fill.
 */
package com.alibaba.wireless.lstretailer.main.uiconfig.data;

import com.alibaba.lst.business.pojo.Pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class SplashRequest implements IMTOPDataObject{
    public String API_NAME = "mtop.alibaba.lstviot.resource.content.get";
    public String VERSION = "1.0";
    public String resourceName = "LST_APP_SPLASH";
    public String addressCode;
    public boolean test;
}
