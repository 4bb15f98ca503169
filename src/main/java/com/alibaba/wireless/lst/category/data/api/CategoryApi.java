/*
 * Request parameters for the category tree call made by CategoryOfferRepository.getCategories.
 */
package com.alibaba.wireless.lst.category.data.api;

import app.account2.AddressManager;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CategoryApi implements IMTOPDataObject {

    public static final String API_NAME = "mtop.lstdatacenter.category.recommend.getcategory";
    public static final String VERSION = "1.0";
    public static final boolean NEED_ECODE = false;
    public static final boolean NEED_SESSION = false;

    /**
     * Evaluated when the object is constructed, so each request carries the address code in effect
     * at that moment.
     */
    public String addrCode = AddressManager.getInstance().getAddressCodePath2();
}
