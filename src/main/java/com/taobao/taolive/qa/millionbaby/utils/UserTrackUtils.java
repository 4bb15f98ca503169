/*
 * Sends analytics events through TBLiveQAManager.utMonitor on the Page_TaobaoLiveWatch page. Each
 * tracker builds an extras map and lets getTrackCommonMapParam add the live, game, user and biz
 * ids from the manager's base info, plus a trace id when one is set. It then adds its own keys and
 * reports the map under an event name. trackClick* and trackBtnWithExtras pass code 2101, and
 * trackShow* pass 2201. buildUTParams separately flattens a map into one string.
 */
package com.taobao.taolive.qa.millionbaby.utils;

import android.text.TextUtils;

import com.taobao.taolive.qa.tbliveqaenv.TBLiveQABaseInfoModel;
import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserTrackUtils {
    public static final String PAGE_TAOLIVE_WATCH = "Page_TaobaoLiveWatch";
    public static final String TLOG_MODEL = "TBLive";

    // 业务关联参数的拼装
    public static String buildUTParams(Map<String, String> logMap) {
        // A null or empty map yields null rather than an empty string.
        if (logMap == null || logMap.keySet().size() <= 0) {
            return null;
        }
        StringBuilder utparam = new StringBuilder();
        boolean flag = true;
        // Joins entries as key=value separated by commas, so {a=1, b=2} becomes "a=1,b=2". Order
        // follows the map's iteration order, and a null value prints as "null".
        for (String key : logMap.keySet()) {
            if (flag) {
                utparam.append(key).append("=").append(logMap.get(key));
                flag = false;
            } else {
                utparam.append(",").append(key).append("=").append(logMap.get(key));
            }
        }
        return utparam.toString();
    }

    public static HashMap<String, String> getTrackCommonMapParam(HashMap<String, String> params) {
        // The caller's map is filled in place and returned, not copied, and the common keys
        // overwrite any same-named keys the caller set. With no base info, nothing is added.
        HashMap<String, String> map = params == null ? new HashMap<String, String>() : params;
        TBLiveQABaseInfoModel infoModel = TBLiveQAManager.getInstance().getBaseInfo();
        if (infoModel != null) {
            map.put("feed_id", infoModel.liveId);
            map.put("game_id", infoModel.gameId);
            map.put("uid", infoModel.userId);
            map.put("bizId", infoModel.bizId);
            // traceId is added only when non-empty, so events may lack that key.
            if (!TextUtils.isEmpty(TBLiveQAManager.getInstance().getTraceId())) {
                map.put("traceId", TBLiveQAManager.getInstance().getTraceId());
            }
        }
        return map;
    }

    public static void trackBtnWithExtras(String action, HashMap<String, String> extras) {
        // Only this tracker skips sending when there is no base info; the others still send, just
        // without the common keys.
        if (TBLiveQAManager.getInstance().getBaseInfo() == null) {
            return;
        }
        ArrayList<String> keys = new ArrayList<>();
        extras = getTrackCommonMapParam(extras);
        TBLiveQAManager.getInstance().utMonitor(PAGE_TAOLIVE_WATCH, 2101, action, extras);
    }

    public static void trackShowSubjectCard(String order, int theme_index) {
        HashMap<String, String> extras = new HashMap<>();
        extras = getTrackCommonMapParam(extras);
        // Specific keys are put after the common ones, so they win on any name clash.
        extras.put("order", order);
        extras.put("state", theme_index + "");
        TBLiveQAManager.getInstance().utMonitor(PAGE_TAOLIVE_WATCH, 2201, "live_problem_exposure", extras);
    }

    public static void trackShowAnswerCard(String order, String type) {
        HashMap<String, String> extras = new HashMap<>();
        extras = getTrackCommonMapParam(extras);
        extras.put("order", order);
        extras.put("type", type);
        TBLiveQAManager.getInstance().utMonitor(PAGE_TAOLIVE_WATCH, 2201, "live_answer_exposure", extras);
    }

    public static void trackShowLateCard() {
        HashMap<String, String> extras = new HashMap<>();
        extras = getTrackCommonMapParam(extras);
        TBLiveQAManager.getInstance().utMonitor(PAGE_TAOLIVE_WATCH, 2201, "live_late_exposure", extras);
    }

    public static void trackShowShopCard(String shopId) {
        HashMap<String, String> extras = new HashMap<>();
        extras = getTrackCommonMapParam(extras);
        extras.put("shop_id", shopId);
        TBLiveQAManager.getInstance().utMonitor(PAGE_TAOLIVE_WATCH, 2201, "shop_over_exposure", extras);
    }

    public static void trackClickNoAnswer(String order) {
        HashMap<String, String> extras = new HashMap<>();
        extras = getTrackCommonMapParam(extras);
        extras.put("order", order);
        TBLiveQAManager.getInstance().utMonitor(PAGE_TAOLIVE_WATCH, 2101, "noanswer", extras);
    }

    public static void trackClickShare() {
        HashMap<String, String> extras = new HashMap<>();
        extras = getTrackCommonMapParam(extras);
        extras.put("type", "over");
        TBLiveQAManager.getInstance().utMonitor(PAGE_TAOLIVE_WATCH, 2101, "share_victory_gift", extras);
    }

    public static void trackClickShop(String shopId) {
        HashMap<String, String> extras = new HashMap<>();
        extras = getTrackCommonMapParam(extras);
        extras.put("shop_id", shopId);
        TBLiveQAManager.getInstance().utMonitor(PAGE_TAOLIVE_WATCH, 2101, "shop_over_click", extras);
    }

}
