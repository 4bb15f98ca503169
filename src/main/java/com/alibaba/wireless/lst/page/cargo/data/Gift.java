/*
 * Describes a gift offer: id, title, image, detail link, quantity, a sell-out flag, a flag named
 * isSatisfiedForMZ, and raw property maps.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;
import java.util.Map;

@Pojo
public class Gift {
    public boolean isSatisfiedForMZ;

    public long offerId;

    public String offerTitle;

    public String offerImage;

    public String offerDetailUrl;

    public int quantity;

    public boolean isSellOut;

    /**
     * properties
     */
    public List<Map> propValue;
}
