package com.taobao.abtest.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for all the A/B tests of this user.
 */
public class ABTestRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.taobao.abtest.getall";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
}
