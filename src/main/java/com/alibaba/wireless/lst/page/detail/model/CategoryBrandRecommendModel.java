/*
 * The recommendation payload parsed from the model field of the recommend response. It is a list
 * of named, typed groups, and each group carries its offer list.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.pojo.PojoParent;

import java.util.ArrayList;

@Pojo
public class CategoryBrandRecommendModel extends PojoParent {

    public ArrayList<Recommendation> recommends;

    @Pojo
    public static class Recommendation extends PojoParent {
        public String name;
        public String type;
        public ArrayList<Offer> offerList;
    }
}
