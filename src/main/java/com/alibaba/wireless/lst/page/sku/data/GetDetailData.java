/*
 * Request fields that GetDetailLoader serializes with fastjson into GetDetailApi.jsonData.
 */
package com.alibaba.wireless.lst.page.sku.data;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class GetDetailData {
    public String offerId;
    public String sourceScene;
}
