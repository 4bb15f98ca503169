/*
 * Response shape shared by both category requests. CategoryRepository reads model and also stores
 * the whole object as fastjson JSON on disk, so these field names define the cached format.
 */
package com.alibaba.wireless.lst.page.category.data;

import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.wireless.lst.page.category.BannerModel;
import com.alibaba.wireless.lst.page.category.Brand;
import com.alibaba.wireless.lst.page.category.CategoryContract;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetCategoriesResponse implements IMTOPDataObject {
    public Model model;

    @Pojo
    public static class Model {
        /**
         * 分类目录
         */
        public List<CategoryContract.Model> categoryList;
        /**
         * 品牌
         */
        public List<Brand> brands;
        /**
         * 顶部banner图
         */
        public List<BannerModel> banner;
    }
}
