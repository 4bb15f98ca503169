package com.alibaba.wireless.lstretailer.contract;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks which contract of a business type the user has to sign in a scene.
 */
public class QueryContractRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.lst.contract.query";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;

    public String bizType;
    public String scene;

    public QueryContractRequest(String bizType, String scene) {
        this.bizType = bizType;
        this.scene = scene;
    }
}
