/*
 * Fetches recommended offers for the detail page through RecommendApi from the shared net service.
 * The request runs on the IO scheduler and is delivered on the Android main thread. The Offer.List
 * wrapper is then unwrapped into its list.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.lst.business.pojo.Offer;

import app.recommend.offer.RecommendApi;
import app.service2.Services;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RecommendRepository {
    public static RecommendRepository detailRepository;

    /**
     * Creates the instance on first call and returns that same one afterwards. The field is public
     * and static, so it can also be assigned directly.
     */
    public static RecommendRepository provide() {
        if (detailRepository == null) {
            detailRepository = new RecommendRepository();
        }
        return detailRepository;
    }

    public Observable<ArrayList<Offer>> getRecommendOffers() {
        // "DETAIL" selects the recommendation scene, and the second argument is passed as null.
        // Because map comes after observeOn, the unwrapping runs on the main thread.
        return Services.getNetService().getApi(RecommendApi.class)
                .getRecommendOffers("DETAIL", null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Offer.List, ArrayList<Offer>>() {
                    @Override
                    public ArrayList<Offer> call(Offer.List list) {
                        // A null wrapper becomes a null emission, not an error. A non-null wrapper
                        // yields its model list unchanged, which may itself be null.
                        if (list == null) {
                            return null;
                        }
                        return list.model;
                    }
                });
    }

}
