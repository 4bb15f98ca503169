/*
 * One gift offer: its id, whether it is satisfied, links and image, quantity, sold-out and last
 * flags, title, and raw property maps.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;
import java.util.Map;

@Pojo
public class Gift {
    public long offerId;
    public boolean satisfied;

    public String detailUrl;
    public String imageUrl;

    public int quantity;
    public boolean isSellOut;

    public String title;
    public boolean last;
    public List<Map> properties;
}
