/*
 * Profile query request with a fixed API name and version plus an address code; test is seeded
 * from TestFlags.test when the object is built.
 */
package com.alibaba.wireless.lst.page.profile.data;

import com.alibaba.lst.business.pojo.Pojo;

import app.flags.TestFlags;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class GetProfileApi implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lstviot.resource.my.query";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    public boolean test = TestFlags.test;

    public String addressCode;
}
