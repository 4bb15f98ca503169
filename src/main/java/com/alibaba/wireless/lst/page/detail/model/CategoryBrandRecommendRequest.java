/*
 * A request object for the grouped recommend-offer API. The public fields are sent as parameters,
 * and the address code is read from AddressManager when the object is built. The offer id is not
 * its own field: it travels inside extraParams as a JSON string.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.fastjson.JSONObject;

import app.ui.AddressManager;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * mtop.lstdatacenter.recommend.group.getrecommendoffer
 */

public class CategoryBrandRecommendRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.lstdatacenter.recommend.group.getrecommendoffer";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public int beginPage;
    public String addrCode = AddressManager.getInstance().getAddrCode();
    public int pageSize;
    public String recommendScene;
    public String extraParams;

    public CategoryBrandRecommendRequest(String offerId, String recommendScene) {
        // Default paging asks for the first page with 18 items.
        this(offerId, recommendScene, 1, 18);
    }

    public CategoryBrandRecommendRequest(String offerId, String recommendScene, int beginPage, int pageSize) {
        this.recommendScene = recommendScene;
        this.beginPage = beginPage;
        this.pageSize = pageSize;

        JSONObject extraObject = new JSONObject();
        extraObject.put("offerId", offerId);
        // For offer id 123, extraParams becomes {"offerId":"123"}.
        this.extraParams = extraObject.toJSONString();
    }

}
