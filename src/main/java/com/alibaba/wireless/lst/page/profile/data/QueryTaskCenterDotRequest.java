/*
 * Red-dot query request carrying a userId; queryTaskCenterRedDotTask sends it exactly as given.
 */
package com.alibaba.wireless.lst.page.profile.data;

import com.alibaba.lst.business.pojo.Pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class QueryTaskCenterDotRequest implements IMTOPDataObject {
    public String API_NAME = "";
    public String VERSION = "1.0";

    public String userId;
}
