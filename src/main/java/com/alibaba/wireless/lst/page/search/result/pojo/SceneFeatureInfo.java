/*
 * Holds display-category ids at first, second and leaf level plus brand ids for OffersResult.
 */
package com.alibaba.wireless.lst.page.search.result.pojo;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;

@Pojo
public class SceneFeatureInfo {

    public String leafDisplayCategoryId;

    public String secondDisplayCategoryId;

    public String firstDisplayCategoryId;

    public List<String> brandIds;
}
