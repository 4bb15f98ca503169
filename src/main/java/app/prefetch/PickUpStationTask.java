/*
 * Fetches the pick-up station for the "SG_LST_APPLETS" channel through the network service and
 * keeps the first result as the current shop. queryPickUpStation cancels any request still in
 * flight, then runs the call on the IO scheduler and handles the answer on the main thread. A
 * non-empty result sets shopInfo to its first entry and shopId to that entry's "shopId"; anything
 * else clears both. In either case the shop is written under "bcShopId" in MemoryCache. An error
 * only sends a tracking hit and leaves the earlier shop in place.
 */
package app.prefetch;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import app.service2.Services;
import app.tracking2.PageTracker;
import app.util2.CollectionUtils;
import app.util3.AppContext;
import app.util3.MemoryCache;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PickUpStationTask {
    private static PickUpStationTask instance;
    private Subscription subscription;
    private JSONObject shopInfo;
    private String shopId;

    private PickUpStationTask() {
    }

    /**
     * Created on first call with no locking.
     */
    public static PickUpStationTask getInstance() {
        if (instance == null) {
            instance = new PickUpStationTask();
        }
        return instance;
    }

    /**
     * Unsubscribing an active request stops its callbacks, so an older query's answer cannot
     * overwrite state set by a newer one; the reference is then dropped.
     */
    private void cancelSubscription() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
    }

    public String getShopId() {
        return shopId;
    }

    /**
     * When no shop is known, returns a new empty object that is not stored; otherwise returns the
     * stored object itself, so changes to it change shopInfo.
     */
    public JSONObject getShopInfoOrEmpty() {
        return shopInfo == null ? new JSONObject() : shopInfo;
    }

    public void queryPickUpStation() {
        cancelSubscription();
        subscription = requestPickUpStation("SG_LST_APPLETS")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Unsubscribes before reporting, which ends this request.
                        this.unsubscribe();
                        logError(throwable);
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        // Unsubscribes on the first answer, so onCompleted and any later items are
                        // not handled.
                        this.unsubscribe();
                        if (response != null && !CollectionUtils
                                .isEmptyCollection(response.getJSONArray("result"))) {
                            // Example: result [{"shopId":"s1"}, {"shopId":"s2"}] sets shopInfo to
                            // the first object and shopId to "s1"; a null first element leaves
                            // shopId null.
                            shopInfo = response.getJSONArray("result").getJSONObject(0);
                            shopId = shopInfo == null ? null : shopInfo.getString("shopId");
                            persistShopInfo(shopInfo);
                        } else {
                            shopInfo = null;
                            shopId = null;
                            // The persisted copy is cleared too, stored as {"data":{}} rather than
                            // removed.
                            persistShopInfo(null);
                        }
                    }

                });
    }

    private Observable<JSONObject> requestPickUpStation(String channelCode) {
        return Services.getNetService().getService(PickUpStationApi.class)
                .queryByChannelCode(channelCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Stores {"data": shop}, or {"data": {}} when shop is null, as a JSON string; the final true
     * is passed through to putString2 unchanged.
     */
    private void persistShopInfo(JSONObject _shopInfo) {
        JSONObject config = new JSONObject();
        JSONObject data = _shopInfo == null ? new JSONObject() : _shopInfo;
        config.put("data", data);
        MemoryCache.getInstance().putString2(AppContext.getApplication(), "bcShopId", config.toJSONString(), true);
    }

    /**
     * getService returns an implementation of this interface; the call is sent as POST with the
     * channel code as parameter "channelCode".
     */
    public interface PickUpStationApi {
        @Api(post = true, value = "mtop.wdk.youxuan.address.getPickUpStationByCode")
        Observable<JSONObject> queryByChannelCode(
                @Param("channelCode") String channelCode
        );
    }


    /**
     * Sends the full stack trace under "error" in a "QueryPickUpStationTask" hit.
     */
    private void logError(Throwable throwable) {
        PageTracker.HitBuilder builder =
                PageTracker.newCustomHit("QueryPickUpStationTask");
        builder.putProperty("error", Log.getStackTraceString(throwable));
        builder.send2();
    }

}
