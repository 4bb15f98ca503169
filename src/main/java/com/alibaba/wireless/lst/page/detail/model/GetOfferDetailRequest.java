/*
 * A request object for the all-offer-detail API at version 7.0, sent without the NEED_ECODE and
 * NEED_SESSION flags. Its only payload is jsonData, a JSON string holding the offer id and the
 * address code read when the object is built.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.fastjson.JSONObject;

import app.ui.AddressManager;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetOfferDetailRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.1688.lst.mtoplstdetailservice.getallofferdetail";
    public String VERSION = "7.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    public String jsonData;

    public GetOfferDetailRequest(String offerId) {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("offerId", offerId);
        jsonObject.put("addrCode", AddressManager.getInstance().getAddrCode());
        this.jsonData = jsonObject.toJSONString();
    }

}
