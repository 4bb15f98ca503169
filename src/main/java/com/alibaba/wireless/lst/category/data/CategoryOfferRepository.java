/*
 * Wraps three blocking calls in Observables created with the default network timeout: the category
 * tree request, a disk cache read of that tree for the current user, and the offer request built
 * from a CategoryOfferApi. Each Observable emits at most one value and then completes, or reports
 * through onError. A successful tree response is written to the disk cache under a key tied to the
 * logged-in user, which getCategoriesCache later reads back. The same response also fills the
 * static tracking fields on CategoryTracker.
 */
package com.alibaba.wireless.lst.category.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.lst.business.api.ApiException;
import com.alibaba.wireless.lst.category.data.api.CategoryApi;
import com.alibaba.wireless.lst.category.data.api.CategoryOfferApi;
import com.alibaba.wireless.lst.category.data.model.CategoryModel;
import com.alibaba.wireless.lst.category.data.model.CategoryOfferModel;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.core.DiskCache2;
import app.category.mvp.CategoryTracker;
import app.login.listener.LoginSessionHolder;
import app.service2.NetService2;
import app.observable.NetObservables;
import app.service3.ServiceManager;
import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class CategoryOfferRepository {

    /**
     * Prefix only; the user id is appended to it, so each logged-in user reads and writes a
     * separate cached tree.
     */
    public static final String CACHE_KEY = "category_tree";

    public Observable<List<CategoryModel>> getCategories() {

        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<List<CategoryModel>>() {
            @Override
            public void call(Subscriber<? super List<CategoryModel>> subscriber) {
                NetRequest request = new NetRequest(new CategoryApi(), null);
                // execute returns the finished result, so the subscribing thread waits here for
                // the network call.
                NetResult result = ServiceManager.getOrCreate(NetService2.class).execute(request);
                if (!result.isApiSuccess()) {
                    subscriber.onError(new ApiException(result.errCode, result.errDescription));
                } else {
                    try {
                        // Any exception while reading or parsing the payload ends in the catch
                        // below and is reported with onError instead of escaping call.
                        List<CategoryModel> list = JSON.parseArray(result.getJsonData().optJSONArray("categoryList").toString(), CategoryModel.class);
                        // Only a non-empty tree is cached, so an empty response leaves the
                        // previously saved tree in place for getCategoriesCache.
                        if (!CollectionUtils.isEmptyCollection(list)) {
                            DiskCache2.getInstance().put(CACHE_KEY + LoginSessionHolder.getInstance().getUserId(), JSON.toJSONString(list));
                        }

                        // Static fields shared with CategoryTracker; they are written before
                        // onNext, so subscribers already see this response's values when they
                        // receive the list.
                        CategoryTracker.userInfo = result.getJsonData().getString("userInfo");
                        CategoryTracker.scm = result.getJsonData().getString("scm");
                        CategoryTracker.pvid = result.getJsonData().getString("pvid");

                        subscriber.onNext(list);
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    /**
     * Does not report errors: a missing or empty entry, or any read or parse exception, leaves the
     * initial empty list, which is emitted as the result.
     */
    public Observable<List<CategoryModel>> getCategoriesCache() {

        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<List<CategoryModel>>() {
            @Override
            public void call(Subscriber<? super List<CategoryModel>> subscriber) {
                List<CategoryModel> list = new ArrayList<>();
                try {
                    String cache = DiskCache2.getInstance().get(CACHE_KEY + LoginSessionHolder.getInstance().getUserId());
                    if (!TextUtils.isEmpty(cache)) {
                        list = JSON.parseArray(cache, CategoryModel.class);
                    }
                } catch (Exception e) {
                // ignore
                }

                subscriber.onNext(list);
                subscriber.onCompleted();
            }

        });
    }

    /**
     * Sends the given request object as is, so its checks and defaults come from
     * CategoryOfferApi.Builder.build; the whole payload is mapped onto CategoryOfferModel.
     */
    public Observable<CategoryOfferModel> getOffers(final CategoryOfferApi categoryOfferApi) {
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<CategoryOfferModel>() {
            @Override
            public void call(Subscriber<? super CategoryOfferModel> subscriber) {
                NetRequest request = new NetRequest(categoryOfferApi, null);
                NetResult result = ServiceManager.getOrCreate(NetService2.class).execute(request);
                if (!result.isApiSuccess()) {
                    subscriber.onError(new ApiException(result.errCode, result.errDescription));
                } else {
                    try {
                        CategoryOfferModel categoryOfferModel = JSON.parseObject(result.getJsonData().toString(), CategoryOfferModel.class);
                        subscriber.onNext(categoryOfferModel);
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }
}
