/*
 * Loads paged offer lists for one category and pushes results to a CategoryOfferView. The
 * constructor fixes the category, warehouse flag and current address code into requestBuilder.
 * loadOffers resets to page 1 with a fresh random session id and empty clickedOffers and
 * exposeInfo, while loadMoreOffers reuses the builder with whatever pageNum and session id are
 * already in it. Each successful response advances pageNum and starts a favorite-status lookup for
 * sold-out offers. All requests are held in one CompositeSubscription that detach unsubscribes and
 * nulls, after which both load methods only send a tracking hit and return.
 */
package app.category.presenter;

import app.tracking2.PageTracker;
import app.ui.AddressManager;
import app.util2.CollectionUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.api.FavoriteApi;
import com.alibaba.wireless.lst.category.data.CategoryOfferRepository;
import com.alibaba.wireless.lst.category.data.api.CategoryOfferApi;
import com.alibaba.wireless.lst.category.data.model.CategoryModel;
import com.alibaba.wireless.lst.category.data.model.CategoryOfferModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * 搜索列表页MVP的presenter
 */
public class CategoryOfferPresenter {

    /**
     * Cleared by detach; every callback checks it before touching the UI.
     */
    public CategoryOfferView view;
    public CompositeSubscription subscriptions = new CompositeSubscription();

    public CategoryOfferRepository repository = new CategoryOfferRepository();
    /**
     * Kept across calls; whatever builder the modifier returns replaces this field, so later
     * requests start from it.
     */
    public CategoryOfferApi.Builder requestBuilder;
    public CategoryModel category;
    public boolean aliWarehouse;
    /**
     * Next page to request. It starts at 1 and rises only after a successful response: loadOffers
     * asks for 1 and leaves 2, the next loadMoreOffers asks for 2 and leaves 3. A failed request
     * leaves it unchanged, so a retry asks for the same page.
     */
    public int pageNum = 1;

    public CategoryOfferPresenter(CategoryOfferView view, CategoryModel categoryModel, boolean aliWarehouse) {
        this.view = view;
        category = categoryModel;
        this.aliWarehouse = aliWarehouse;
        buildRequest();
    }

    /**
     * Reads the address code at call time; calling it again picks up a new address but drops the
     * session id and anything a modifier set.
     */
    public final void buildRequest() {
        requestBuilder = new CategoryOfferApi.Builder()
                .categoryType(category.type)
                .categoryId(category.id)
                .categoryName(category.name)
                .categoryLevel(category.level)
                .isAliWarehouse(aliWarehouse)
                .addressCode(AddressManager.getInstance().getAddressCode());
    }

    /**
     * 第一次加载类目offer
     */
    public void loadOffers(final OfferQueryModifier modifier) {
        // After detach, subscriptions is null, so every later call stops here.
        if (view == null || subscriptions == null || repository == null) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("CategoryOffer_Presenter");
            hitBuilder.setControlName("getCategoryOffers");
            hitBuilder.setControl("mView or mCompositeSubscription or mRepository was null");
            hitBuilder.send2();
            return;
        }
        // Page 1, a new random session id and empty click and exposure info mark a fresh browsing
        // session.
        pageNum = 1;
        requestBuilder.pageNum(pageNum)
                .sessionId(UUID.randomUUID().toString())
                .clickedOffers("")
                .exposeInfo("");
        // The modifier must not be null and must return a builder, since the result is built
        // immediately.
        requestBuilder = modifier.customize(requestBuilder);
        CategoryOfferApi categoryOfferApi = requestBuilder.build();
        this.view.showProgress();
        this.subscriptions.add(repository.getOffers(categoryOfferApi)
                .subscribe(new Subscriber<CategoryOfferModel>() {
                    @Override
                    public void onNext(CategoryOfferModel offerModel) {
                        // Drops a response that arrives after detach has cleared the view, and
                        // records that it happened.
                        if (view == null) {
                            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("CategoryOffer_Presenter");
                            hitBuilder.setControlName("getCategoryOffers");
                            hitBuilder.setControl("onError mView = null");
                            hitBuilder.send2();
                            return;
                        }
                        view.hideProgress();
                        view.showCategoryOffer(offerModel);
                        // Advanced only here, after the page has been handed to the view.
                        pageNum++;
                        // A null model is still passed to showCategoryOffer; the favorites lookup
                        // runs only when item data is present.
                        if (offerModel != null
                                && offerModel.itemModel != null) {
                            checkOfferFavorites(offerModel.itemModel.itemList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors after detach are dropped without a tracking hit.
                        if (view == null) {
                            return;
                        }
                        view.hideProgress();
                        view.showError(e);
                        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("CategoryOffer_Presenter");
                        hitBuilder.setControlName("getCategoryOffers");
                        hitBuilder.setControl("onError exception = " + e.toString());
                        hitBuilder.send2();
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    /**
     * 翻页请求
     */
    public void loadMoreOffers(final OfferQueryModifier modifier) {
        if (view == null || subscriptions == null || repository == null) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("CategoryOffer_Presenter");
            hitBuilder.setControlName("getMoreCategoryOffers");
            hitBuilder.setControl("mView or mCompositeSubscription or mRepository was null");
            hitBuilder.send2();
            return;
        }
        // Only the page number changes; the session id and other fields stay as the last
        // loadOffers or modifier left them.
        requestBuilder.pageNum(pageNum);
        requestBuilder = modifier.customize(requestBuilder);
        CategoryOfferApi moreOfferApi = requestBuilder.build();
        this.subscriptions.add(repository.getOffers(moreOfferApi)
                .subscribe(new Subscriber<CategoryOfferModel>() {
                    @Override
                    public void onNext(CategoryOfferModel offerModel) {
                        if (view == null) {
                            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("CategoryOffer_Presenter");
                            hitBuilder.setControlName("getMoreCategoryOffers");
                            hitBuilder.setControl("onNext mView = null");
                            hitBuilder.send2();
                            return;
                        }
                        // No hideProgress here, because loadMoreOffers never showed progress.
                        view.showMoreCategoryOffer(offerModel);
                        pageNum++;

                        if (offerModel != null
                                && offerModel.itemModel != null) {
                            checkOfferFavorites(offerModel.itemModel.itemList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view == null) {
                            return;
                        }
                        view.showErrorMore(e);
                        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("CategoryOffer_Presenter");
                        hitBuilder.setControlName("getMoreCategoryOffers");
                        hitBuilder.setControl("onError exception = " + e.toString());
                        hitBuilder.send2();
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    /**
     * 关注状态检测
     */
    public final void checkOfferFavorites(List<JSONObject> list) {
        // Collects ids of items whose itemType is "OFFER" and whose sellout flag is true. For
        // [OFFER sold out, OFFER in stock, non-OFFER sold out] only the first id is kept.
        List<String> offerIds = new ArrayList<>();
        for (int i = 0; i < CollectionUtils.sizeOf(list); i++) {
            JSONObject obj = list.get(i);
            if (obj != null && "OFFER".equals(obj.getString("itemType"))
                    && obj.getBooleanValue("sellout")) {
                offerIds.add(obj.getString("id"));
            }
        }

        // No request is made when no sold-out offers were found.
        if (CollectionUtils.isEmptyCollection(offerIds)) {
            return;
        }

        // Lookup errors are ignored; a successful map of offer id to status goes straight to the
        // view.
        subscriptions.add(FavoriteApi.findBatch(offerIds).subscribe(new Subscriber<HashMap<String, Boolean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HashMap<String, Boolean> stringBooleanHashMap) {
                if (view == null) {
                    return;
                }
                view.onFavResult(stringBooleanHashMap);
            }
        }));
    }

    /**
     * 某些情况下需要及时释放view、subscription，否则容易引起内存泄漏
     */
    public void detach() {
        // The view is cleared first so callbacks still in flight see null and stop.
        this.view = null;
        if (subscriptions != null
                && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        // No new CompositeSubscription is created, so after detach this presenter cannot load
        // again.
        subscriptions = null;
    }

    /**
     * 请求参数Builder改造
     */
    public interface OfferQueryModifier {
        /**
         * Applied on every load, after the page fields are set and before build, so it can
         * override them.
         */
        CategoryOfferApi.Builder customize(CategoryOfferApi.Builder requestBuilder);
    }
}
