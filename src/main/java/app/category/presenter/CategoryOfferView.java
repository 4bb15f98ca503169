/*
 * Callbacks through which CategoryOfferPresenter delivers the first page, later pages, their
 * errors, and favorite status keyed by offer id; progress is shown and hidden only around the
 * first page.
 */
package app.category.presenter;

import com.alibaba.wireless.lst.category.data.model.CategoryOfferModel;

import java.util.HashMap;

/**
 * 搜索列表页MVP的view
 */
public interface CategoryOfferView {
    void showProgress();

    void hideProgress();

    void showCategoryOffer(CategoryOfferModel offerModel);

    void showMoreCategoryOffer(CategoryOfferModel offerModel);

    void showError(Throwable e);

    void showErrorMore(Throwable e);

    void onFavResult(HashMap<String, Boolean> favStatus);
}
