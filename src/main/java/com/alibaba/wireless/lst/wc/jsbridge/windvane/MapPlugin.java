/*
 * Handles the page's navigate call by opening a route to a given latitude and longitude in an
 * installed map app. The coordinates are parsed from the JSON params. Each supported app is probed
 * by resolving a view intent built from the fixed default coordinates. With no app found the page
 * gets an error, with one app that app opens directly, and with several a popup lists their labels
 * for the user to pick. The callback context of the latest execute call is kept in a field and
 * receives success once an app's activity has been started.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.view.PopupWindowController;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.bridge.BridgeReply;
import app.bridge.JsonUtils2;

import java.util.ArrayList;
import java.util.List;

public class MapPlugin extends BaseWvPlugin {

    /**
     * Fixed coordinates used only to build the probe intents in the check methods, so the
     * availability tests do not depend on the page's input.
     */
    public static final String DEFAULT_LAT = "30.2764960400";
    public static final String DEFAULT_LNG = "120.1504771300";
    /**
     * Joined as "lat,lng", the single-parameter form that two of the probe URIs use.
     */
    public static final String DEFAULT_POSITION = DEFAULT_LAT + "," + DEFAULT_LNG;

    public static final String METHOD_NAVIGATE = "navigate";

    /**
     * Labels shown in the chooser popup; the same strings come back as view tags and are matched
     * in turnToMap, so each label and its dispatch branch must stay identical.
     */
    public static final String TAG_A_MAP = "高德地图";
    public static final String TAG_BAIDU_MAP = "百度地图";
    public static final String TAG_TENCENT_MAP = "腾讯地图";
    public static final String TAG_GOOGLE_MAP = "谷歌地图";

    /**
     * Overwritten on every execute call; the turnTo methods and the popup listener read this
     * field, so a reply goes to whichever call came last.
     */
    public WVCallBackContext mWVCallBackContext;
    /**
     * Kept in a field so the click listener can hide the popup that created it; replaced on each
     * navigate that finds several apps.
     */
    public PopupWindowController mPopupWindowController;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        // Stored before dispatch because navigate and the turnTo methods reply through this field
        // rather than through a parameter.
        this.mWVCallBackContext = callbackContext;
        switch (action) {
            case METHOD_NAVIGATE: {
                navigate(getContext(callbackContext), params);
                return true;
            }
        }
        // Unknown actions return false, leaving them unhandled by this plugin.
        return false;
    }

    private void navigate(final Context context, String param) {

        String lat = null;
        String lng = null;

        // Missing or unparsable params leave both coordinates null; the launch URIs are still
        // built, and string concatenation then inserts the text null for each value.
        JSONObject args = JsonUtils2.parseObject(param);
        if (args != null) {
            lat = args.getString("lat");
            lng = args.getString("lon");
        }

        // Final copies so the anonymous click listener can capture them.
        final String finalLat = lat;
        final String finalLng = lng;
        List<String> list = loadMaps(context);
        // No app resolves, so the page gets an error and no activity is started.
        if (list.isEmpty()) {
            BridgeReply.replyError(mWVCallBackContext, "您没有安装地图或地图不支持此功能");
        } else if (list.size() == 1) {
            turnToMap(context, list.get(0), finalLat, finalLng);
        } else {
            // The popup is anchored on the web view's view and lists the labels in loadMaps order;
            // each item's tag is later compared against the TAG constants.
            mPopupWindowController = new PopupWindowController(context, getWebView(mWVCallBackContext).getView(), list.toArray(new String[0]), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null tag skips navigation but still closes the popup, and no reply is
                    // sent.
                    if (v.getTag() != null) {
                        String type = v.getTag().toString();
                        turnToMap(context, type, finalLat, finalLng);
                    }
                    mPopupWindowController.hide();
                }
            });
            mPopupWindowController.show();
        }
    }

    /**
     * The order of the checks fixes the order of the popup entries; for example, with only the
     * second and fourth apps installed the list is [TAG_BAIDU_MAP, TAG_GOOGLE_MAP].
     */
    private List<String> loadMaps(Context context) {
        List<String> list = new ArrayList<>();
        if (checkAmap(context)) {
            list.add(TAG_A_MAP);
        }
        if (checkBaiduMap(context)) {
            list.add(TAG_BAIDU_MAP);
        }
        if (checkTencentMap(context)) {
            list.add(TAG_TENCENT_MAP);
        }
        if (checkGoogleMap(context)) {
            list.add(TAG_GOOGLE_MAP);
        }
        return list;
    }

    private boolean checkAmap(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("androidamap://route?sourceApplication=appName&" +
                        "slat=&slon=&sname=我的位置&dlat=" + DEFAULT_LAT +
                        "&dlon=" + DEFAULT_LNG +
                        "&dname=&dev=0&t=2"));
        // resolveActivity returns null when no installed activity handles the URI, which is the
        // availability test all four checks use.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    private boolean checkBaiduMap(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("baidumap://map/direction?" +
                        "&mode=walking&destination=" + DEFAULT_POSITION));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    private boolean checkTencentMap(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("qqmap://map/routeplan?type=drive" +
                        "&from=我的位置" +
                        "&fromcoord=" +
                        "&to=目的地" +
                        "&tocoord=" + DEFAULT_POSITION +
                        "&policy=0&referer=appName"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    private boolean checkGoogleMap(Context context) {
        Uri uri = Uri.parse("google.navigation:q=" + DEFAULT_POSITION);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Restricting the intent to this package makes the probe fail when only some other app
        // handles the scheme.
        intent.setPackage("com.google.android.apps.maps");
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Dispatches on the label text; an unmatched type does nothing and sends no reply.
     */
    private void turnToMap(Context context, String type, String lat, String lng) {
        if (TAG_A_MAP.equals(type)) {
            turnToAmap(context, lat, lng);
        } else if (TAG_BAIDU_MAP.equals(type)) {
            turnToBaiduMap(context, lat, lng);
        } else if (TAG_TENCENT_MAP.equals(type)) {
            turnToTencentMap(context, lat, lng);
        } else if (TAG_GOOGLE_MAP.equals(type)) {
            turnToGoogleMap(context, lat, lng);
        }
    }

    private void turnToAmap(Context context, String lat, String lng) {
        // Rechecked before launching; if the app no longer resolves, the method returns without
        // starting anything or replying.
        if (!checkAmap(context)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("androidamap://route?sourceApplication=appName&" +
                        "slat=&slon=&sname=我的位置&dlat=" + lat +
                        "&dlon=" + lng +
                        "&dname=&dev=0&t=2"));
        // startActivity runs before success, so the page is told of success only when the launch
        // did not throw.
        context.startActivity(intent);
        mWVCallBackContext.success();
    }

    private void turnToBaiduMap(Context context, String lat, String lng) {
        if (!checkBaiduMap(context)) {
            return;
        }
        // {lat},{lon}
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "baidumap://map/direction?" +
                        "&mode=walking&destination=" + lat +
                        "," + lng));
        context.startActivity(intent);
        mWVCallBackContext.success();
    }

    private void turnToTencentMap(Context context, String lat, String lng) {
        if (!checkTencentMap(context)) {
            return;
        }
        // tocoord={{lat}},{{lon}}
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("qqmap://map/routeplan?type=drive" +
                        "&from=我的位置" +
                        "&fromcoord=39.980683,116.302" +
                        "&to=目的地" +
                        "&tocoord=" + lat + "," + lng +
                        "&policy=0&referer=appName"));
        context.startActivity(intent);
        mWVCallBackContext.success();
    }

    private void turnToGoogleMap(Context context, String lat, String lng) {
        if (!checkGoogleMap(context)) {
            return;
        }
        // Example: lat 30.1 and lon 120.2 yield google.navigation:q=30.1,120.2.
        Uri uri = Uri.parse("google.navigation:q=" + lat + "," + lng);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.google.android.apps.maps");
        context.startActivity(intent);
        mWVCallBackContext.success();
    }
}
