/*
 * Defines the category page contract. The DataSource emits responses as rx Observables, either for
 * the first-level categories or for one category's tree. The View renders category lists and
 * details, banners, search hints, loading, and empty or retry states. Model is a serializable tree
 * node: it nests through its children list, so one instance can hold a whole subtree, with brands,
 * banners and a hot-sales entry attached to each node.
 */
package com.alibaba.wireless.lst.page.category;

import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.pojo.PojoParent;
import com.alibaba.wireless.lst.page.category.data.GetCategoriesResponse;

import java.io.Serializable;
import java.util.List;

import rx.Observable;

public interface CategoryContract {

    interface DataSource {

        Observable<GetCategoriesResponse.Model> loadFirstLevelCats();

        Observable<GetCategoriesResponse.Model> loadOneCatTree(String csCategoryId);
    }

    interface View {

        void showCategories(List<CategoryContract.Model> model);

        void showCategoryDetail(CategoryContract.Model model);

        void showSearchHint(String hint);

        void showSelectedCategory(String catId);

        void showStatus(String msg, int type);

        void hideLoading();

        void showCategoryInfo(String iconUrl, String bannerUrl, String title);

        void showEmptyState();

        void showRetryState();

        void clearResults();

        void setSearchText(String content);
    }

    @Pojo
    class Model extends PojoParent implements Serializable {
        public List<BannerModel> banner;
        public String name;
        public String id;
        public String type;
        /**
         * 类目icon图标
         */
        public String imgUrl;
        /**
         * 类目图标旁边的小图标
         */
        public String badgeUrl;
        public String linkUrl;
        public String subtitle;
        public List<Model> children;
        public List<Brand> brands;
        /**
         * Until the data sets them, leaf and searchable start false and joinable starts true.
         */
        public boolean leaf = false;
        public boolean searchable = false;
        public boolean joinable = true;
        public int __index__ = 1;
        public HotSalesEntryModel customerHotSales;

        public Model() {
        }

        /**
         * Sets only the name; every other field keeps its default.
         */
        public Model(String name) {
            this.name = name;
        }
    }

    @Pojo
    class HotSalesEntryModel extends PojoParent {
        public String title;
        public String link;
    }
}
