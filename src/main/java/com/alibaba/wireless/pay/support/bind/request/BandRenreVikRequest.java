/*
 * Request data object for the MTOP call whose API name ends in bindAlipay. It uses version 1.0,
 * with encoding and a session required by default, and takes bindFrom and accountNo parameters
 * that start null.
 */
package com.alibaba.wireless.pay.support.bind.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class BandRenreVikRequest implements IMTOPDataObject{
	/**
	 * This is held in an instance field, so setAPI_NAME can point a single request at another API.
	 */
	public String API_NAME="mtop.alibaba.cbu.member.RenreVikOperateService4Mtop.bindAlipay";

    public String VERSION="1.0";
    public boolean NEED_ECODE=true;
    public boolean NEED_SESSION=true;

    /**
     * Both parameters stay null until their setters are called.
     */
    public String bindFrom=null;
    public String accountNo=null;

    public String getAPI_NAME() {
        return API_NAME;
    }
    public void setAPI_NAME(String aPI_NAME) {
        API_NAME = aPI_NAME;
    }
    public String getVERSION() {
        return VERSION;
    }
    public void setVERSION(String vERSION) {
        VERSION = vERSION;
    }
    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }
    public void setNEED_ECODE(boolean nEED_ECODE) {
        NEED_ECODE = nEED_ECODE;
    }
    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }
    public void setNEED_SESSION(boolean nEED_SESSION) {
        NEED_SESSION = nEED_SESSION;
    }

	public String getBindFrom() {
		return bindFrom;
	}
	public void setBindFrom(String bindFrom) {
		this.bindFrom = bindFrom;
	}
	public String getAccountNo() {
		return accountNo;
	}
	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

}
