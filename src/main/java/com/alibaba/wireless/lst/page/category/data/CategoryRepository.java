/*
 * Category data source backed by the network and a per-user disk cache. Two of its methods send
 * the same category request for the user's address code: an empty category id gets the first
 * level, and a root id gets one subtree. Each unwraps the response to its model, or to null when
 * the response is null. queryCategoryTree prefers the cached JSON of a previous tree response
 * unless told to force a remote load. It falls back to the tree request, writes each response that
 * has a model back under the same key, and delivers results on the main thread.
 */
package com.alibaba.wireless.lst.page.category.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.page.category.CategoryContract;

import app.ui.AddressManager;
import app.core.DiskCache2;
import app.account.UserManager;
import app.service2.Services;
import app.category.mvp.CategoryDataSource;
import app.login.listener.LoginSessionHolder;
import app.service3.ServiceManager;
import app.util2.CollectionUtils;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 分类数据的处理
 */
public class CategoryRepository implements CategoryDataSource {

    /**
     * Sends an empty category id, which this class uses to ask for the first-level categories.
     */
    @Override
    public Observable<GetCategoriesResponse.Model> loadFirstLevelCats() {
        // The address code path of the current user scopes the results; a user manager without
        // user info would fail here, before any request is built.
        String addrCode = ServiceManager.getOrCreate(UserManager.class).getUserInfo().getAddressCodePath();
        return Services.getNetService()
                .create(CategoryApi.class)
                .queryCategories(addrCode, "")
                .map(new Func1<GetCategoriesResponse, GetCategoriesResponse.Model>() {
                    @Override
                    public GetCategoriesResponse.Model call(GetCategoriesResponse getCategoriesResponse) {
                        if (getCategoriesResponse == null) {
                            return null;
                        }
                        return getCategoriesResponse.model;
                    }
                });
    }

    /**
     * Same request as loadFirstLevelCats, but with the given root id, so the model holds only that
     * branch.
     */
    @Override
    public Observable<GetCategoriesResponse.Model> loadOneCatTree(String rootCategoryId) {
        String addrCode = ServiceManager.getOrCreate(UserManager.class).getUserInfo().getAddressCodePath();
        return Services.getNetService().create(CategoryApi.class)
                .queryCategories(addrCode, rootCategoryId)
                .map(new Func1<GetCategoriesResponse, GetCategoriesResponse.Model>() {
                    @Override
                    public GetCategoriesResponse.Model call(GetCategoriesResponse getCategoriesResponse) {
                        if (getCategoriesResponse == null) {
                            return null;
                        }
                        return getCategoriesResponse.model;
                    }
                });
    }

    /**
     * Runs the cache read and the network call on the io scheduler and emits on the Android main
     * thread. The subscriber gets the cached list or the fresh list, or null when the server
     * returns no model.
     */
    public Observable<List<CategoryContract.Model>> queryCategoryTree(final boolean forceRemote) {
        return Observable.fromCallable(new Callable<List<CategoryContract.Model>>() {
                    @Override
                    public List<CategoryContract.Model> call() throws Exception {
                        // forceRemote skips the cache read entirely, so the callable emits null
                        // and the flatMap below always goes to the network.
                        if (!forceRemote) {
                            // The cache key is "category" plus the logged-in user id, so each user
                            // id has its own cached tree.
                            String cache = DiskCache2.getInstance().get("category" + LoginSessionHolder.getInstance().getUserId());
                            if (!TextUtils.isEmpty(cache)) {
                                GetCategoriesResponse response = JSON.parseObject(cache, GetCategoriesResponse.class);
                                // A cached response counts only if its category list is non-empty;
                                // anything else falls through to null and triggers a network load.
                                if (response != null && response.model != null && !CollectionUtils.isEmptyCollection(response.model.categoryList)) {
                                    return response.model.categoryList;
                                }
                            }
                        }
                        return null;
                    }
                })
                .flatMap(new Func1<List<CategoryContract.Model>, rx.Observable<List<CategoryContract.Model>>>() {
                    @Override
                    public Observable<List<CategoryContract.Model>> call(List<CategoryContract.Model> models) {
                        // Example: a cached response whose category list was empty parses fine but
                        // is rejected above, so models is null and this branch refetches.
                        if (CollectionUtils.isEmptyCollection(models) || forceRemote) {
                            return Services.getNetService().create(QueryCategoryTreeApi.class)
                                    .queryCategoryTree(AddressManager.getInstance().getDefaultAddress())
                                    .map(new Func1<GetCategoriesResponse, List<CategoryContract.Model>>() {
                                        @Override
                                        public List<CategoryContract.Model> call(GetCategoriesResponse getCategoriesResponse) {
                                            if (getCategoriesResponse == null) {
                                                return null;
                                            }
                                            if (getCategoriesResponse.model == null) {
                                                return null;
                                            }

                                            // Caches the whole response, not just the list, so the
                                            // read path above can parse it back as a
                                            // GetCategoriesResponse. A response with an empty list
                                            // is still written, but the next read ignores it and
                                            // loads from the network again.
                                            DiskCache2.getInstance().put("category" + LoginSessionHolder.getInstance().getUserId(), JSON.toJSONString(getCategoriesResponse));
                                            return getCategoriesResponse.model.categoryList;
                                        }
                                    });
                        } else {
                            // Cache hit: the cached list is emitted without any request.
                            return Observable.just(models);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
