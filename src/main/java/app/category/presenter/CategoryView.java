/*
 * Callbacks CategoryPresenter uses to show progress, the category list, or an error that may be
 * null.
 */
package app.category.presenter;

import com.alibaba.wireless.lst.category.data.model.CategoryModel;

import java.util.List;

public interface CategoryView {
    void showProgress();

    void hideProgress();

    void showCategories(List<CategoryModel> models);

    void showError(Throwable e);
}
