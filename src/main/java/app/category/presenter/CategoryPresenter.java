/*
 * Loads the category list for a CategoryView and falls back to the cached list when the network
 * result is empty or fails. loadCategories shows progress and requests categories; an empty result
 * calls loadCachedCategories(null), and an error calls loadCachedCategories with that error, so
 * progress is hidden on whichever path finishes. The cache path shows the network error only when
 * the cache is also empty; otherwise it shows what the cache has. detach clears the view and
 * unsubscribes and nulls the CompositeSubscription, after which each load method only sends a
 * tracking hit.
 */
package app.category.presenter;

import app.tracking2.PageTracker;
import app.util2.CollectionUtils;

import com.alibaba.wireless.lst.category.data.CategoryOfferRepository;
import com.alibaba.wireless.lst.category.data.model.CategoryModel;

import java.util.List;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * 类目列表
 * Presenters help separate the presentation logic from the framework and components such as Activities, Services, etc.
 * The presenter is the component responsible for controlling what should happen in the UI
 * when the user interacts with it and when the app’s data gets changed in response to those interactions.
 */
public class CategoryPresenter {
    public CategoryView view;
    public CompositeSubscription subscriptions = new CompositeSubscription();

    public CategoryOfferRepository repository = new CategoryOfferRepository();

    public CategoryPresenter(CategoryView view) {
        this.view = view;
    }

    /**
     * refresh data
     */
    public void loadCategories() {
        // After detach, subscriptions is null, so every later call stops here.
        if (view == null || subscriptions == null || repository == null) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("Category_Presenter");
            hitBuilder.setControlName("getCategories");
            hitBuilder.setControl("mView or mCompositeSubscription or mRepository was null");
            hitBuilder.send2();
            return;
        }
        this.view.showProgress();
        this.subscriptions.add(repository.getCategories()
                .subscribe(new Subscriber<List<CategoryModel>>() {
                    @Override
                    public void onNext(List<CategoryModel> categories) {
                        if (view == null) {
                            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("Category_Presenter");
                            hitBuilder.setControlName("getCategories");
                            hitBuilder.setControl("onNext mView = null");
                            hitBuilder.send2();
                            return;
                        }
                        // An empty network result goes to the cache with no error; if the cache is
                        // also empty, showCategories receives the empty list instead of an error.
                        if (CollectionUtils.isEmptyCollection(categories)) {
                            loadCachedCategories(null);
                        } else {
                            view.hideProgress();
                            view.showCategories(categories);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No view check here; loadCachedCategories does its own checks and reports
                        // a hit if the presenter was detached.
                        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("Category_Presenter");
                        hitBuilder.setControlName("getCategories");
                        hitBuilder.setControl("onError");
                        hitBuilder.send2();
                        // loadCachedCategories  after error
                        loadCachedCategories(e);
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    /**
     * 某些情况下需要及时释放view、subscription，否则容易引起内存泄漏
     */
    public void detach() {
        // The view is cleared first so responses still in flight see null and stop.
        this.view = null;
        if (subscriptions != null
                && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        // Nulled, so this presenter cannot load again after detach.
        subscriptions = null;

    }

    /**
     * t is the network error to show only if the cache cannot help; null means the network
     * succeeded but returned nothing.
     */
    public final void loadCachedCategories(final Throwable t) {
        if (view == null || subscriptions == null || repository == null) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("Category_Presenter");
            hitBuilder.setControlName("getCategoriesFromCache");
            hitBuilder.setControl("mView or mCompositeSubscription or mRepository was null");
            hitBuilder.send2();
            return;
        }
        subscriptions.add(repository.getCategoriesCache()
                .subscribe(new Subscriber<List<CategoryModel>>() {
                    @Override
                    public void onNext(List<CategoryModel> categories) {
                        if (view == null) {
                            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("Category_Presenter");
                            hitBuilder.setControlName("getCategoriesFromCache");
                            hitBuilder.setControl("onNext mView = null");
                            hitBuilder.send2();
                            return;
                        }
                        view.hideProgress();

                        // Show an error only if cache is empty
                        if (CollectionUtils.isEmptyCollection(categories) && t != null) {
                            view.showError(t);
                        } else {
                            view.showCategories(categories);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view == null) {
                            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("Category_Presenter");
                            hitBuilder.setControlName("getCategoriesFromCache");
                            hitBuilder.setControl("onError mView = null");
                            hitBuilder.send2();
                            return;
                        }
                        view.hideProgress();
                        // Shows the network error t, not the cache error e, so t is null here when
                        // the network result was only empty.
                        view.showError(t);
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }
}
