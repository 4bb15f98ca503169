/*
 * Claims the rewards attached to a message and reports the total. Claim details come from a trace
 * JSON stored in the message's local ext. A type of "RP_APPLY" produces one ApplyRightsRequest per
 * listed activity, run on the io scheduler. Cent amounts of dispensed rights that match the
 * requested ids are summed per activity, then across activities. On the main thread the result is
 * shown in a toast; on success the trace is marked with "RPHasGet" and written back through
 * updateLocalExt. Every claim subscription is kept in one composite so release() can cancel any
 * that are still pending.
 */
package app.chat.messageflow.image;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.im.mtop.ApplyRightsRequest;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import app.chat.launcher.ImChatService;
import app.ui.helper.PriceFormatter;
import im.mtop.MtopClient;
import d.c.f.e0.w.d.dialog.LoadingDialogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RewardClaimer {
    /**
     * Collects the subscription from each claimReward call so release() can cancel them all
     * together.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * One activity read from the trace JSON. outUniqueIds is sent with the request and also used
     * to filter the response, so only rights that were asked for are counted.
     */
    public static class RightsActivity {
        public String activityId;
        public List<String> outUniqueIds;
    }

    /**
     * Returns the stored value only if it is a fastjson JSONObject; a value of any other type
     * under the key gives null.
     */
    public final JSONObject getTraceJson(Message message) {
        Map<String, Object> localExt = message.getLocalExt();
        if (localExt != null) {
            Object o = localExt.get("LSTKeyImageTraceLocal");
            if (o instanceof JSONObject) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    public void claimReward(Context context, Message message) {
        if (context == null) {
            return;
        }
        // Nothing in this chain runs until the subscribe call below.
        Observable<Long> observable = Observable.just(message)
                .map(new Func1<Message, List<RightsActivity>>() {
                    @Override
                    public List<RightsActivity> call(Message msg) {
                        // Null is returned when there is no trace, the type is not "RP_APPLY", or
                        // activityList is absent.
                        JSONObject jsonObject = getTraceJson(msg);
                        if (jsonObject == null) {
                            return null;
                        }
                        String type = jsonObject.getString("type");
                        if (!"RP_APPLY".equals(type)) {
                            return null;
                        }
                        JSONArray activityList = jsonObject.getJSONArray("activityList");
                        if (activityList == null) {
                            return null;
                        }
                        List<RightsActivity> rightsActivities = new ArrayList<RightsActivity>();
                        // An activity without "outUniqueIds" still gets an empty list, so later
                        // contains checks never see null.
                        for (int i = 0; i < activityList.size(); i++) {
                            JSONObject object = activityList.getJSONObject(i);
                            RightsActivity rightsActivity = new RightsActivity();
                            rightsActivity.activityId = object.getString("activityId");
                            rightsActivity.outUniqueIds = new ArrayList<String>();
                            JSONArray activityArray = object.getJSONArray("outUniqueIds");
                            if (activityArray != null) {
                                for (int j = 0; j < activityArray.size(); j++) {
                                    rightsActivity.outUniqueIds.add(activityArray.getString(j));
                                }
                            }
                            rightsActivities.add(rightsActivity);
                        }
                        return rightsActivities;
                    }
                })
                .flatMap(new Func1<List<RightsActivity>, Observable<RightsActivity>>() {
                    @Override
                    public Observable<RightsActivity> call(List<RightsActivity> rightsActivities) {
                        return Observable.from(rightsActivities);
                    }
                })
                .flatMap(new Func1<RightsActivity, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(final RightsActivity rightsActivity) {
                        // MtopClient.request runs synchronously inside create, and
                        // subscribeOn(Schedulers.io()) below keeps it off the main thread. A
                        // separate request is sent for each activity.
                        return Observable.create(new Action1<Emitter<Long>>() {
                            @Override
                            public void call(Emitter<Long> emitter) {
                                long totalReward = 0;
                                ApplyRightsRequest request = new ApplyRightsRequest(rightsActivity.activityId, rightsActivity.outUniqueIds);
                                try {
                                    JSONObject result = MtopClient.request(request, null);
                                    // A null result, data or rightVOList emits an error. flatMap
                                    // passes any inner error on, so the whole claim fails even if
                                    // other activities succeeded.
                                    if (result == null) {
                                        emitter.onError(new Exception());
                                        return;
                                    }
                                    JSONObject data = result.getJSONObject("data");
                                    if (data == null) {
                                        emitter.onError(new Exception());
                                        return;
                                    }
                                    JSONArray rightVOList = data.getJSONArray("rightVOList");
                                    if (rightVOList == null) {
                                        emitter.onError(new Exception());
                                        return;
                                    }
                                    // A right is counted only if it has a non-empty outUniqueId,
                                    // status "DISPENSED", and an id among those requested for this
                                    // activity.
                                    for (int i = 0; i < rightVOList.size(); i++) {
                                        JSONObject rightJson = rightVOList.getJSONObject(i);
                                        if (rightJson != null) {
                                            String outUniqueId = rightJson.getString("outUniqueId");
                                            if (!TextUtils.isEmpty(outUniqueId)) {
                                                String status = rightJson.getString("status");
                                                if("DISPENSED".equals(status)) {
                                                    if (rightsActivity.outUniqueIds.contains(outUniqueId)) {
                                                        JSONObject rightModel = rightJson.getJSONObject("rightModel");
                                                        if (rightModel != null) {
                                                            JSONObject rightParameters = rightModel.getJSONObject("rightParameters");
                                                            if (rightParameters != null) {
                                                                // For example, two matching rights with amountInCent
                                                                // "150" and "50" give 200 for this activity. A
                                                                // missing or non-numeric amount makes parseLong
                                                                // throw, and the catch turns that into an error.
                                                                totalReward += Long.parseLong(rightParameters.getString("amountInCent"));
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    emitter.onNext(totalReward);
                                    emitter.onCompleted();
                                } catch (Exception e) {
                                    emitter.onError(e);
                                    emitter.onCompleted();
                                }
                            }
                        }, Emitter.BackpressureMode.NONE);
                    }
                })
                .toList()
                .map(new Func1<List<Long>, Long>() {
                    @Override
                    public Long call(List<Long> longs) {
                        long totalReward = 0;
                        if (longs == null) {
                            return (long)0;
                        }
                        for (Long aLong : longs) {
                            totalReward += aLong;
                        }
                        return totalReward;
                    }
                });
        Dialog loadingDialog = LoadingDialogFactory.createLoadingDialog(context);
        // The request work runs on the io scheduler, while the callbacks that touch the dialog,
        // toasts and local ext run on the Android main thread.
        subscriptions.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long reward) {
                        loadingDialog.dismiss();
                        // A total of 0 is reported as a failure, the same as a null reward.
                        if (reward != null && reward > 0) {
                            Toast.makeText(context, "\u9886\u53D6\u6210\u529F \uFFE5" + PriceFormatter.getInstance().formatPrice(reward, false), Toast.LENGTH_LONG).show();
                            JSONObject jsonObject = getTraceJson(message);
                            if (jsonObject != null) {
                                // The JSONObject read from local ext is changed in place, and a
                                // map holding only the trace key is then passed to updateLocalExt.
                                jsonObject.put("RPHasGet", "true");
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("LSTKeyImageTraceLocal", jsonObject);
                                ImChatService.getInstance().updateLocalExt(message, map);
                            }
                        }
                        else {
                            Toast.makeText(context, "\u9886\u53D6\u5931\u8D25", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any error in the chain, including a failed parse or a missing response
                        // field, ends here with the dialog dismissed and the failure toast shown.
                        loadingDialog.dismiss();
                        Toast.makeText(context, "\u9886\u53D6\u5931\u8D25", Toast.LENGTH_LONG).show();
                    }
                }));
    }

    /**
     * Unsubscribing cancels every claim still pending. A CompositeSubscription cannot take new
     * subscriptions after this, so later claimReward calls on the same instance will not deliver
     * results.
     */
    public void release() {
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }
}
