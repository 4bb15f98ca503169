/*
 * Plain data holder pairing an image address with a link target.
 */
package com.alibaba.wireless.lst.page.search.prompt;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class AdvertiseBannerModel {
    //图片
    public String imgUrl;
    //跳转链接
    public String link;
}
