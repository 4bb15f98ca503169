/*
 * Message holding a list of offers plus a MoreInfo whose url and text describe a further link.
 */
package com.alibaba.wireless.lst.page.chat.model;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;

@Pojo
public class OfferListMessageModel extends BaseMessageModel {

    public List<Offer> offerList;
    public MoreInfo moreInfo;

    @Pojo
    public static class MoreInfo {
        public String url;
        public String text;
    }
}
