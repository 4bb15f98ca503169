/*
 * Loads the question-and-answer task and the product offers for a short video page and passes them
 * to an OfferView. Each load builds a request, subscribes to requestData from BasePresenter2 and
 * hands the subscription to addSubscription. The success handlers turn the JSON reply into a
 * QaInfo or a list of Offer objects. The error handlers forward the Throwable to the view's
 * showError, and a failed offer load also sends a tracking hit. Every view call is guarded because
 * getView may return null.
 */
package app.shortvideo.page;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.liveshow.livelottery.repository.model.Offer;
import com.alibaba.wireless.liveshow.livelottery.repository.mtop.LstTargetAdRequest;
import com.alibaba.wireless.liveshow.livelottery.repository.mtop.ShortVideoOfferRequest;

import app.tracking2.PageTracker;
import app.tracking2.PageTracker.HitBuilder;
import app.util3.JsonPathReader;

import live.presenter.BasePresenter2;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

public class OfferPresenter extends BasePresenter2<OfferView> {

    public void loadQaInfo(final String resourceId) {
        LstTargetAdRequest request = new LstTargetAdRequest();
        request.resourceId = resourceId;

        Subscription subscription = requestData(request)
                .subscribe(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        JsonPathReader reader = new JsonPathReader(jsonObject);
                        QaInfo qaInfo = new QaInfo();
                        qaInfo.finishUrl = reader.getString("elements[0].staticData.finishUrl");
                        qaInfo.activityId = reader.getString("elements[0].staticData.activityId");
                        // staticData is the same object that is stored in qaInfo, so the
                        // finishResId added below travels with it to the view.
                        JSONObject staticData = reader.getJSONObject("elements[0].staticData");
                        qaInfo.staticData = staticData;
                        if (staticData != null) {
                            staticData.put("finishResId", resourceId);
                        }
                        // questions is kept as a JSON string only when the array has at least one
                        // entry; a null or empty array leaves the field null.
                        JSONArray questionList = reader.getJSONArray("elements[0].staticData.questions");
                        if (questionList != null) {
                            if (!questionList.isEmpty()) {
                                qaInfo.questions = questionList.toJSONString();
                            }
                        }
                        OfferView offerView = getView();
                        if (offerView != null) {
                            // Without a finishUrl nothing is shown and no error is raised, so the
                            // view simply gets no QA info.
                            if (!TextUtils.isEmpty(qaInfo.finishUrl)) {
                                offerView.showQAInfo(qaInfo);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        OfferView view = getView();
                        if (view != null) {
                            view.showError(throwable);
                        }
                    }
                });
        addSubscription(subscription);
    }


    public void loadOffers(final ArrayList<Long> offerIds) {
        // A null or empty id list sends no request and leaves the view untouched.
        if (offerIds == null || offerIds.isEmpty()) {
            return;
        }
        ShortVideoOfferRequest shortVideoOfferRequest = new ShortVideoOfferRequest();
        shortVideoOfferRequest.offerIds = offerIds;
        Subscription subscription = requestData(shortVideoOfferRequest)
                .subscribe(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        // A null reply, or a missing or empty model array, still reaches the view
                        // as an empty list.
                        ArrayList<Offer> offers = new ArrayList<Offer>();
                        if (jsonObject != null) {
                            JSONArray jsonArray = jsonObject.getJSONArray("model");
                            if (jsonArray != null && jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JSONObject item = jsonArray.getJSONObject(i);
                                    // Null array entries are skipped, so the list can be shorter
                                    // than model.
                                    if (item != null) {
                                        Offer offer = new Offer();
                                        offer.title = item.getString("simpleSubject");
                                        offer.price = item.getString("price");
                                        offer.discountPrice = item.getString("promotionPrice");
                                        offer.imageUrl = item.getString("picUrl");
                                        offer.unit = item.getString("unit");
                                        // The id is read back as a string, although the request
                                        // was built from Long ids.
                                        offer.id = item.getString("id");
                                        offers.add(offer);
                                    }
                                }
                            }
                        }
                        OfferView view = getView();
                        if (view != null) {
                            view.showOfferList(offers);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        OfferView view = getView();
                        if (view != null) {
                            view.showError(throwable);
                        }
                        // Joins the requested ids for the tracking hit: [12, 34, 56] becomes
                        // "12,34,56", because a comma is added before every id except the first.
                        StringBuilder offerIdsStr = new StringBuilder();
                        for (Long offerId : offerIds) {
                            if (offerIdsStr.length() > 0) {
                                offerIdsStr.append(",");
                            }
                            offerIdsStr.append(offerId);
                        }

                        HitBuilder hitBuilder = PageTracker.newCustomHit("Page_LSTVideoPage");
                        hitBuilder.setControlName("warn_videoOfferFail");
                        hitBuilder.putProperty("offerIds", offerIdsStr.toString());
                        hitBuilder.putProperty("msg", throwable.getMessage());
                        hitBuilder.send();
                    }
                });
        addSubscription(subscription);
    }

}
