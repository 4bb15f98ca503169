/*
 * Member-upgrade query request; ProfileHelperRepository overwrites test from TestFlags.test before
 * sending it.
 */
package com.alibaba.wireless.lst.page.profile.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MemberUpgradeRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lstviot.resource.popupwin.select";
    public String VERSION = "1.0";
    public boolean test;
}
