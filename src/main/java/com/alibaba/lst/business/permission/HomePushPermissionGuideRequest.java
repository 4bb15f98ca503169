/*
 * Request descriptor for the resource content API, naming the home push permission guide resource;
 * PermissionManager sets test.
 */
package com.alibaba.lst.business.permission;

import com.alibaba.lst.business.pojo.Pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class HomePushPermissionGuideRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.alibaba.lstviot.resource.content.get";
    public String VERSION = "1.0";

    public Boolean test = false;
    public String resourceName = "HOME_PUSH_PERMISSION_GUIDE";
}
