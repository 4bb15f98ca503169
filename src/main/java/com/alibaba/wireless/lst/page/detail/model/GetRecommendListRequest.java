/*
 * A request object for the replenishment query API at version 2.0, sent without the NEED_ECODE and
 * NEED_SESSION flags. Its only parameter field is the address code read from AddressManager when
 * the object is built.
 */
package com.alibaba.wireless.lst.page.detail.model;

import app.ui.AddressManager;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetRecommendListRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.1688.lstm.home.replenishment.query";
    public String VERSION = "2.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    public String addrCode = AddressManager.getInstance().getAddrCode();

    public GetRecommendListRequest(String offerQueryIds) {
    }

}
