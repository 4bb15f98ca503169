/*
 * Request descriptor for the cookie sync API; sid is its only business field.
 */
package com.alibaba.lst.business.cookie;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class Sync1688CookieApi implements IMTOPDataObject {
    public String API_NAME = "mtop.1688.wireless.sync.cookie";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public String sid;
}
