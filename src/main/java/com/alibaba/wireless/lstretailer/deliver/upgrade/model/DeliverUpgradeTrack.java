/*
 * Builds and sends analytics events for the delivery-upgrade address popup: an exposure event when
 * it shows, and click events for its buttons and its close control. The page name and spm prefix
 * are static state set through setPageAndSpm and read by every event. Each spm is that prefix plus
 * a control suffix, so an event sent before setPageAndSpm carries the text "null" as its prefix.
 * Names and spm values are looked up from small maps keyed by the popup's switch status, alone or
 * joined with a button label, and unknown keys fall back to a default entry.
 */
package com.alibaba.wireless.lstretailer.deliver.upgrade.model;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import app.track.TrackUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 物流升级弹窗打点类
 */

public class DeliverUpgradeTrack {

    /**
     * Button labels; each is appended to a switch status constant to form the lookup keys in
     * getClickCtrlSpm and getClickCtrlName.
     */
    public static final String OK = "是的";
    public static final String REFIX = "重新修订";
    public static final String Immediate_Modification = "立即修改";
    public static final String CONSULT_CUSTOMER_SERVICE = "咨询客服";

    /**
     * Switch status values passed in by callers; each one selects a name and spm in the close and
     * click lookups.
     */
    public static final String UPGRADE = "UPGRADE";
    public static final String PARSE_FAIL = "PARSE_FAIL";
    public static final String INVALID_ADDRESS = "INVALID_ADDRESS";
    public static final String LEADS_ADDRESS_PARSE_FAIL = "LEADS_ADDRESS_PARSE_FAIL";
    public static final String ADDRESS_LIMIT = "ADDRESS_LIMIT";
    public static final String NO_ADDRESS = "NO_ADDRESS";

    /**
     * Static state written only by setPageAndSpm and read by every event method; it is null until
     * that call.
     */
    public static String Page_LST_PopAddr;

    public static String spm;

    /**
     * 弹出窗口曝光
     */
    public static void expose(String pageName) {
        Map<String, String> kvs = new HashMap<>();
        // A page not listed in getExposeName gives a null key; getExposeSpm then falls back to the
        // front-page spm while the event's own key stays null.
        String key = getExposeName(pageName);
        kvs.put("spm", getExposeSpm(key));

        UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(Page_LST_PopAddr, 2201, key, "null", "null", kvs);
        builder.setProperties(kvs);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * 弹窗中按钮的点击埋点
     */
    public static void clickCtrl(long costTime, String switchStatus, String button) {
        // Name and spm come from the same status-plus-button key, so an unknown pair such as
        // UPGRADE with CONSULT_CUSTOMER_SERVICE falls back to the Manulnput_Modify entries for
        // both.
        String key = getClickCtrlSpm(switchStatus, button);
        String name = getClickCtrlName(switchStatus, button);
        TrackUtils.reportWithArgs(Page_LST_PopAddr, name, new String[]{"spm=" + key});
    }

    /**
     * 关闭弹窗 埋点
     */

    public static void clickClose(long costTime, String switchStatus) {
        String key = getCloseWindowSpm(switchStatus);
        String name = getClickCloseCtrlName(switchStatus);
        // As in clickCtrl, the spm is sent as a single "spm=<value>" parameter. costTime is not
        // used here either.
        TrackUtils.reportWithArgs(Page_LST_PopAddr, name, new String[]{"spm=" + key});
    }

    /**
     * With spm "a.b", "Recom_YesButton.1" becomes "a.b.Recom_YesButton.1"; while spm is unset,
     * string concatenation turns the prefix into the text "null".
     */
    public static String buildCtrlSpm(String spmCnt) {
        return getSpm() + "." + spmCnt;
    }

    public static String getPage() {
        return Page_LST_PopAddr;
    }

    public static String getSpm() {
        return spm;
    }

    /**
     * 设置物流升级弹窗的页面名和spm
     */
    public static void setPageAndSpm(String page, String spm) {
        // Both fields are shared by all later events, so calling this again switches every event
        // sent after it.
        Page_LST_PopAddr = page;
        DeliverUpgradeTrack.spm = spm;
    }


    /**
     * 获取物流弹窗 点击关闭的点位
     */
    public static String getClickCloseCtrlName(String switchStatus) {
        // The map is rebuilt on every call. PARSE_FAIL and INVALID_ADDRESS share one name, and any
        // other status, including null, falls back to Manulnput_CloseWndow.
        Map<String, String> spmMap = new HashMap<>();
        spmMap.put(LEADS_ADDRESS_PARSE_FAIL, "Cannotfill_CloseWndow");
        spmMap.put(UPGRADE, "Recom_CloseWndow");
        spmMap.put(PARSE_FAIL, "Manulnput_CloseWndow");
        spmMap.put(INVALID_ADDRESS, "Manulnput_CloseWndow");
        spmMap.put(ADDRESS_LIMIT, "Alreadyfull_CloseWndow");
        spmMap.put(NO_ADDRESS, "Autofill_CloseWndow");
        if (spmMap.get(switchStatus) != null) {
            return spmMap.get(switchStatus);
        }

        return "Manulnput_CloseWndow";
    }

    /**
     * 获取物流弹窗 点击具体spm
     */
    public static String getClickCtrlSpm(String switchStatus, String button) {
        // Keys are plain concatenations such as UPGRADE followed by the OK label; an unmatched
        // pair falls back to the Manulnput_Modify spm.
        Map<String, String> spmMap = new HashMap<>();
        spmMap.put(UPGRADE + OK, buildCtrlSpm("Recom_YesButton.1"));
        spmMap.put(UPGRADE + REFIX, buildCtrlSpm("Recom_Modify.1"));
        spmMap.put(PARSE_FAIL + Immediate_Modification, buildCtrlSpm("Manulnput_Modify.1"));
        spmMap.put(INVALID_ADDRESS + Immediate_Modification, buildCtrlSpm("Manulnput_Modify.1"));
        spmMap.put(LEADS_ADDRESS_PARSE_FAIL + CONSULT_CUSTOMER_SERVICE, buildCtrlSpm("Cannotfill_CS.1"));
        spmMap.put(NO_ADDRESS + Immediate_Modification, buildCtrlSpm("Autofill_Modify.1"));
        spmMap.put(ADDRESS_LIMIT + CONSULT_CUSTOMER_SERVICE, buildCtrlSpm("Alreadyfull_CS.1"));
        if (spmMap.containsKey(switchStatus + button)) {
            return spmMap.get(switchStatus + button);
        }
        return buildCtrlSpm("Manulnput_Modify.1");


    }

    /**
     * 获取物流弹窗 点击具体埋点的名字
     */
    public static String getClickCtrlName(String switchStatus, String button) {
        Map<String, String> kvs = new HashMap<>();
        //升级窗口
        kvs.put(UPGRADE + OK, "Recom_YesButton");
        kvs.put(UPGRADE + REFIX, "Recom_Modify");
        kvs.put(PARSE_FAIL + Immediate_Modification, "Manulnput_Modify");
        kvs.put(INVALID_ADDRESS + Immediate_Modification, "Manulnput_Modify");
        kvs.put(LEADS_ADDRESS_PARSE_FAIL + CONSULT_CUSTOMER_SERVICE, "Cannotfill_CS");
        kvs.put(NO_ADDRESS + Immediate_Modification, "Autofill_Modify");
        kvs.put(ADDRESS_LIMIT + CONSULT_CUSTOMER_SERVICE, "Alreadyfull_CS");
        if (kvs.get(switchStatus + button) != null) {
            return kvs.get(switchStatus + button);
        }
        return "Manulnput_Modify";
    }

    /**
     * 获取物流弹窗 曝光点位
     */
    public static String getExposeSpm(String pageName) {
        // Expects the key produced by getExposeName, not a raw page name; a null or unknown key
        // falls back to the front-page spm.
        Map<String, String> spmMap = new HashMap<>();
        spmMap.put("Cart_Show", buildCtrlSpm("Cart_Show.1"));
        spmMap.put("Tuijiann_Show", buildCtrlSpm("Tuijiann_Show.1"));
        spmMap.put("FrountPage_Show", buildCtrlSpm("FrountPage_Show.1"));
        if (spmMap.get(pageName) != null) {
            return spmMap.get(pageName);
        }

        return buildCtrlSpm("FrountPage_Show.1");
    }

    /**
     * 获取物流弹窗 曝光的埋点
     */
    public static String getExposeName(String pageName) {
        // Returns null for any page not in this map, and expose passes that null on as the event
        // key.
        Map<String, String> kvs = new HashMap<>();
        kvs.put("Page_LST_ShoppingCart", "Cart_Show");
        kvs.put("Page_LST_tjqd", "Tuijiann_Show");
        kvs.put("https://market.m.taobao.com/apps/alilst/mlst/index.html", "FrountPage_Show");
        return kvs.get(pageName);

    }

    /**
     * 获取物流弹窗 关闭弹窗的点位
     */
    public static String getCloseWindowSpm(String switchStatus) {
        // Each status gives the same control as getClickCloseCtrlName, including the shared
        // Manulnput fallback, so a close event's name and spm always correspond.
        Map<String, String> spmMap = new HashMap<>();
        spmMap.put(LEADS_ADDRESS_PARSE_FAIL, buildCtrlSpm("Cannotfill_CloseWndow.1"));
        spmMap.put(UPGRADE, buildCtrlSpm("Recom_CloseWndow.1"));
        spmMap.put(PARSE_FAIL, buildCtrlSpm("Manulnput_CloseWndow.1"));
        spmMap.put(INVALID_ADDRESS, buildCtrlSpm("Manulnput_CloseWndow.1"));
        spmMap.put(ADDRESS_LIMIT, buildCtrlSpm("Alreadyfull_CloseWndow.1"));
        spmMap.put(NO_ADDRESS, buildCtrlSpm("Autofill_CloseWndow.1"));
        if (spmMap.get(switchStatus) != null) {
            return spmMap.get(switchStatus);
        }

        return buildCtrlSpm("Manulnput_CloseWndow.1");

    }
}
