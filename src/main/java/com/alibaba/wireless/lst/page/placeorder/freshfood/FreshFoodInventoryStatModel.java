/*
 * A data holder for a fresh-food inventory check reply: an error code, a message, an order number
 * and a URL.
 */
package com.alibaba.wireless.lst.page.placeorder.freshfood;

import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.pojo.PojoParent;

@Pojo
public class FreshFoodInventoryStatModel extends PojoParent {
    public String code;         // 错误码
    public String msg;
    public String orderNo;
    public String url;
}
