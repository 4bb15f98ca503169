/*
 * Supplies Observables for the first-level category list and for one category's tree, both typed
 * as GetCategoriesResponse.Model.
 */
package app.category.mvp;

import com.alibaba.wireless.lst.page.category.data.GetCategoriesResponse;

import rx.Observable;

public interface CategoryDataSource {
    /**
     * 加载一级分类
     */
    public Observable<GetCategoriesResponse.Model> loadFirstLevelCats();

    /**
     * 加载分类树
     */
    public Observable<GetCategoriesResponse.Model> loadOneCatTree(String categoryId) ;
}
