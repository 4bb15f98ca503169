/*
 * Brand block data bound by JSON field name: ids, name, images, description, follower count as
 * text, and jump URLs for the description, all offers and info.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.pojo.PojoParent;

@Pojo
public class BrandInfoModel extends PojoParent {
    public String brandId;
    public String name;
    public String logoImage;
    public String desc;
    public String imgUrl;
    public String descJumpUrl;
    public String followNum;
    public String allOfferJumpUrl;
    public String infoUrl;
}
