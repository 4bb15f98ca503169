/*
 * Keeps a process-wide cache of coupons parsed from a detail page's activity data, applies for
 * them through the repository, and reports results by toast or listener callbacks.
 * initCouponCenterData fills the shared static map by uuid, and getCoupons fills it first if it is
 * empty. getAffectCoupons matches predicted-price activities to cached coupons, stamps their
 * coudanId and picks those still in status 1. applyCoupons looks results up in the same map by
 * outUniqueId, updates displayStatus and gathers the coudanIds of coupons that can now be used.
 * getRightStatusCode turns each server result into the integer status these methods compare.
 */
package app.detail.coupon;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.detail.model.ApplyRightModel;
import com.alibaba.wireless.lst.page.detail.model.CouponInfoModel;
import com.alibaba.wireless.lst.page.detail.model.CouponInfoModel.CouponModel;
import com.alibaba.wireless.lst.page.detail.model.DetailRepository;
import com.alibaba.wireless.lst.page.detail.model.PredictPriceModel;
import com.alibaba.wireless.lst.page.detail.model.PriceFloorModel;
import com.alibaba.wireless.net.NetError;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.feedback.ToastUtils2;
import app.rx.DefaultErrorSubscriber;
import app.util2.CollectionUtils;
import app.util3.AppContext;
import rx.Subscription;

public class CouponManager {
    /**
     * Shared by every instance and by the static methods, and keyed by coupon uuid; the cached
     * models are changed in place by the apply and match methods, so every holder sees those
     * changes.
     */
    public static final Map<String, CouponInfoModel.CouponModel> couponMap = new HashMap<>();

    /**
     * Callbacks run from the apply subscribers' onNext; the single-apply path uses the first two
     * and the batch path only onBatchApplied.
     */
    public interface CouponListener {
        void onCouponApplied(CouponModel model);

        void onCouponReadyToUse(CouponModel model);

        void onBatchApplied(List<String> readyToUseCoudanIds, String displayMessage, int applySuccessCount);
    }

    public final Context context;
    public final CouponListener listener;

    public CouponManager(Context context, CouponListener listener) {
        // A null context falls back to the application, so toasts still have a context.
        this.context = context == null ? AppContext.getApplication() : context;
        this.listener = listener;
    }

    /**
     * Returns null, not an empty list, when the area or its activitiesInfo is null, when parsing
     * throws (the error is logged) or when no model results; the entry is converted by writing it
     * to a JSON string and reading it back as a PredictPriceModel.
     */
    public List<PredictPriceModel.PredictPriceActivity> getPredictActivities(PriceFloorModel.ActivityArea activityArea) {
        if (activityArea == null || activityArea.activitiesInfo == null) {
            return null;
        }

        PredictPriceModel predictPriceModel = null;
        try {
            predictPriceModel = JSON.parseObject(JSON.toJSONString(activityArea.activitiesInfo.get("predictPriceModel")), PredictPriceModel.class);
        } catch (Exception e) {
            TLog.loge("Detail.CouponManager", "getAffectPredictActivity... parse PredictPriceModel fail", e);
        }
        if (predictPriceModel == null) {
            return null;
        }
        return predictPriceModel.activityList;
    }

    public List<CouponInfoModel.CouponModel> getCoupons(PriceFloorModel.ActivityArea activityArea) {
        if (CollectionUtils.isEmptyMap(couponMap)) {
            //并不保证数据对应被刷新
            initCouponCenterData(activityArea);
        }
        // The result is a fresh list, so callers can change it without touching the map, but the
        // models are the same objects; its order follows the HashMap and is not fixed.
        return new ArrayList<>(couponMap.values());
    }

    public static void initCouponCenterData(PriceFloorModel.ActivityArea activityArea) {
        // Clearing first means that any early return below leaves the cache empty instead of
        // holding the previous data.
        couponMap.clear();
        if (activityArea == null || activityArea.activitiesInfo == null) {
            //contains activityList
            return;
        }

        JSONArray activityJSONArray = activityArea.activitiesInfo.getJSONArray("activityList");//activityList
        if (CollectionUtils.isEmptyCollection(activityJSONArray)) {
            return;
        }

        JSONObject lstCouponActivity = null;//lstCoupon活动可能是多个
        for (int index = 0; index < activityJSONArray.size(); index++) {
            JSONObject activityJSONObj = activityJSONArray.getJSONObject(index);
            if (activityJSONObj == null) {
                continue;
            }
            String scene = activityJSONObj.getString("scene");
            // Only the first activity whose scene is lstcoupon is used; any later ones are
            // ignored.
            if ("lstcoupon".equals(scene)) {
                lstCouponActivity = activityJSONObj;
                break;
            }
        }

        if (lstCouponActivity == null) {
            return;
        }

        JSONArray couponJSONArray = lstCouponActivity.getJSONArray("coupons");
        if (CollectionUtils.isEmptyCollection(couponJSONArray)) {
            return;
        }

        for (int index = 0; index < couponJSONArray.size(); index++) {
            JSONObject couponJSONObjItem = couponJSONArray.getJSONObject(index);
            if (couponJSONObjItem == null) {
                continue;
            }

            // An item without a uuid is skipped because uuid is the map key; a repeated uuid
            // replaces the earlier entry.
            String uuid = couponJSONObjItem.getString("uuid");
            if (TextUtils.isEmpty(uuid)) {
                continue;
            }

            // An item that fails to convert is logged and skipped, so the remaining items still
            // load.
            try {
                CouponModel couponModel = JSON.parseObject(JSON.toJSONString(couponJSONObjItem), CouponModel.class);
                couponMap.put(uuid, couponModel);
            } catch (Exception e) {
                TLog.loge("Detail.CouponManager", "initCouponCenterData... parse couponModel fail", e);
            }
        }
    }

    /**
     * 单条请求
     */
    @Deprecated
    public Subscription applyCoupon(final CouponModel couponModel) {
        // The passed model is updated and reported directly, without being looked up in the map.
        List<String> uuids = new ArrayList<>();
        uuids.add(couponModel.uuid);
        return DetailRepository.provide().applyRight(uuids).subscribe(new DefaultErrorSubscriber<ApplyRightModel.Data>() {
            @Override
            public void onNext(ApplyRightModel.Data data) {
                if (data == null || CollectionUtils.isEmptyCollection(data.rightVOList)) {
                    ToastUtils2.makeToast(getContext(), "系统异常");
                    return;
                }

                // Only the first result is read, which matches the single uuid that was sent.
                ApplyRightModel.RightVOItem rightVOItem = data.rightVOList.get(0);
                int statusCode = getRightStatusCode(rightVOItem);
                // Statuses 2, 3 and 5 are written to displayStatus and end with onCouponApplied.
                // Status 3 first triggers onCouponReadyToUse, status 2 shows a waiting toast, and
                // status 5 only refreshes.
                if (statusCode > 1) {
                    couponModel.displayStatus = statusCode;//刷新display，状态
                    if (statusCode == 3) {
                        //已领，即可使用
                        if (getListener() != null) {
                            getListener().onCouponReadyToUse(couponModel);
                        }
                    } else if (statusCode == 2) {
                        //已领，预约倒计时
                        ToastUtils2.makeToast(getContext(), "已领" + couponModel.desc + "券，请等待活动开始...");
                    }
                    //刷新列表
                    if (getListener() != null) {
                        getListener().onCouponApplied(couponModel);
                    }
                } else {
                    //toast提示
                    String displayMessage = getStatusMessage(statusCode);
                    if (!TextUtils.isEmpty(displayMessage)) {
                        ToastUtils2.makeToast(getContext(), displayMessage);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A NetError shows the server's retMsg; any other failure shows a fixed text.
                if (e instanceof NetError) {
                    ToastUtils2.makeToast(getContext(), ((NetError) e).retMsg);
                } else {
                    ToastUtils2.makeToast(getContext(), "服务竟然出错了");
                }
            }
        });
    }

    public Subscription applyCoupons(List<CouponModel> couponList) {
        List<String> uuids = new ArrayList<>();
        // Null entries are skipped, but the list itself is iterated directly.
        for (CouponModel couponModel : couponList) {
            if (couponModel != null) {
                uuids.add(couponModel.uuid);
            }
        }
        return DetailRepository.provide().applyRight(uuids).subscribe(new DefaultErrorSubscriber<ApplyRightModel.Data>() {
            @Override
            public void onNext(ApplyRightModel.Data data) {
                if (data == null || CollectionUtils.isEmptyCollection(data.rightVOList)) {
                    ToastUtils2.makeToast(getContext(), "系统异常");
                    return;
                }

                List<String> readyToUseCoudanIds = new ArrayList<>();
                int applySuccessCount = 0;
                String firstMessage = null;//for toast
                for (ApplyRightModel.RightVOItem rightVOItem : data.rightVOList) {
                    int statusCode = getRightStatusCode(rightVOItem);
                    // Results are matched through outUniqueId against the static map, so a coupon
                    // not cached by initCouponCenterData is ignored.
                    CouponModel couponModel = getCouponMap().get(rightVOItem.outUniqueId);
                    if (couponModel == null) {
                        continue;
                    }

                    if (statusCode > 1) {
                        couponModel.displayStatus = statusCode;
                    }

                    // The coudanId collected here is whatever getAffectCoupons or the parsed JSON
                    // left on the model.
                    if (statusCode == 3) {
                        //已领且可使用，收集凑单id
                        readyToUseCoudanIds.add(couponModel.coudanId);
                    } else {
                        // firstMessage keeps the first non-empty text. For results 5, -2 and 2 in
                        // that order, 5 gives an empty string, so -2 sets the sold-out text and 2
                        // no longer changes it.
                        if (TextUtils.isEmpty(firstMessage)) {
                            if (statusCode == 2) {
                                firstMessage = "已领" + couponModel.desc + "券，请等待活动开始...";
                            } else {
                                firstMessage = getStatusMessage(statusCode);
                            }
                        }

                        // Incremented for every matched item not in state 3, whatever its code; in
                        // the example above the count becomes 3 while the ready list stays empty.
                        applySuccessCount++;
                    }
                }

                // The listener is called once per batch even if no result matched, and then
                // receives an empty list, a null message and zero.
                if (getListener() != null) {
                    getListener().onBatchApplied(readyToUseCoudanIds, firstMessage, applySuccessCount);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof NetError) {
                    ToastUtils2.makeToast(getContext(), ((NetError) e).retMsg);
                } else {
                    ToastUtils2.makeToast(getContext(), "服务竟然出错了");
                }
            }
        });
    }

    private Context getContext() {
        return context;
    }

    /**
     * 将权益领取结果映射为优惠券展示状态
     */
    public int getRightStatusCode(ApplyRightModel.RightVOItem right) {
        // DISPENSED with GO_USE maps to 3, PENDING_USE to 2, USED to 5 and any other instance
        // status to 1. SCORE_UNMET maps to -1 and SELL_OUT to -2. A null item or any other status
        // gives 0.
        if (right == null) {
            return 0;
        }

        int ret = 0;
        if ("DISPENSED".equals(right.status)) {
            if ("GO_USE".equals(right.rightInstanceStatus)) {
                ret = 3;
            } else if ("PENDING_USE".equals(right.rightInstanceStatus)) {
                ret = 2;
            } else if ("USED".equals(right.rightInstanceStatus)) {
                ret = 5;
            } else {
                ret = 1;
            }
        } else if ("SCORE_UNMET".equals(right.status)) {
            ret = -1;
        } else if ("SELL_OUT".equals(right.status)) {
            ret = -2;
        }

        return ret;
    }

    /**
     * 获取有效优惠券列表
     */
    public List<CouponModel> getAffectCoupons(PriceFloorModel.ActivityArea activityArea) {
        List<CouponModel> couponModels = new ArrayList<>();
        List<PredictPriceModel.PredictPriceActivity> predictActivities = getPredictActivities(activityArea);
        // An empty list, never null, is returned when there are no predicted activities.
        if (CollectionUtils.isEmptyCollection(predictActivities)) {
            return couponModels;
        }

        for (PredictPriceModel.PredictPriceActivity e : predictActivities) {
            if (e != null && "lstcoupon".equals(e.scene) && !TextUtils.isEmpty(e.uuid)) {
                // couponMap is read as it stands, so nothing matches before initCouponCenterData
                // has filled it.
                CouponModel coupon = couponMap.get(e.uuid);
                if (coupon == null) {
                    continue;
                }
                // The cached coupon is given this activity's coudanId in place, which applyCoupons
                // later collects. It is returned only while displayStatus is still 1, so coupons
                // already moved to 2, 3 or 5 drop out.
                coupon.coudanId = e.coudanId;
                if (coupon.displayStatus == 1) {
                    couponModels.add(coupon);
                }
            }
        }
        return couponModels;
    }

    public CouponListener getListener() {
        return listener;
    }

    public static Map<String, CouponModel> getCouponMap() {
        return couponMap;
    }

    public String getStatusMessage(int statusCode) {
        // Codes without a case, including 1, 2, 3 and 5, give an empty string, which callers treat
        // as no message.
        switch (statusCode) {
            case 0:
                return "系统异常";
            case -2://领完
                return "优惠券已领完";
            case -1://积分不足
                return "积分不足";
        }
        return "";
    }
}
