/*
 * Request data for the hot-offer query. It names the API and version, marks that neither ecode nor
 * session is needed, and carries the offer id, post category id and address code.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.hotsale;

import app.ui.AddressManager;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryHotOfferRequest implements IMTOPDataObject {
    //mtop api name
    public String API_NAME = "mtop.1688.lstcenter.mtoplstcenterdetailservice.queryhotoffer";
    // API version
    public String VERSION = "2.0";
    //是否需要ecode
    public boolean NEED_ECODE = false;
    //是否需要session
    public boolean NEED_SESSION = false;

    public String offerId;
    public String postCatId;
    public String addrCode;

    public QueryHotOfferRequest(String offerId, String postCatId) {
        this.offerId = offerId;
        this.postCatId = postCatId;
        // The address code is read when the request is constructed, not when it is sent.
        this.addrCode = AddressManager.getInstance().getAddressCode();
    }

}
