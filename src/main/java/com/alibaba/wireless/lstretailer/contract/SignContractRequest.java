package com.alibaba.wireless.lstretailer.contract;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Signs the contract with the given id and business type for the user.
 */
public class SignContractRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.lst.contract.sign";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;

    public String contractId;
    public String bizType;

    public SignContractRequest(String contractId, String bizType) {
        this.contractId = contractId;
        this.bizType = bizType;
    }
}
