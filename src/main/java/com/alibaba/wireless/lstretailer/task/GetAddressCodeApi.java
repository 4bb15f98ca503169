package com.alibaba.wireless.lstretailer.task;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the address code of a location; jsonData carries the location parameters as JSON.
 */
public class GetAddressCodeApi implements IMTOPDataObject {

    public String API_NAME = "mtop.1688.lst.address.code.get";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    public String jsonData;
}
