/*
 * Pairs an entry's type and targetValue with a fixed API name and version; ProfileHelperRepository
 * sends it without parsing the reply.
 */
package com.alibaba.wireless.lst.page.profile.data;

import com.alibaba.lst.business.pojo.Pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class MemberUpgradeVerifyRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lstviot.resource.popupwin.complete";
    public String VERSION = "1.0";
    public String type;
    public String targetValue;
}
