/*
 * Holds a banner's image URL and the link opened on tap.
 */
package com.alibaba.wireless.lst.page.category;

import com.alibaba.lst.business.pojo.PojoParent;

public class BannerModel extends PojoParent {
    public String imgUrl;
    public String linkUrl;
}
