/*
 * Answers the page's getLocation call with a single high-accuracy fix from the AMap location
 * client. The flow runs from execute, which checks the system location switch and may send the
 * user to settings, to a runtime permission request, then to startLocation, which builds the
 * client lazily; the result comes back in onLocationChanged. The latest WVCallBackContext is kept
 * in a field shared by these steps and by onActivityResult, so each reply goes to whichever call
 * ran execute last. onDestroy stops and releases the client.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.util.permission.PermissionType;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import app.bridge.BridgeReply;
import app.bridge.JsonUtils2;
import app.bridge.LocationUtils;
import app.tracking2.PageTracker;
import d.c.f.v0.permission.PermissionCallback;
import d.c.f.v0.permission.PermissionHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 位置定位功能
 */
public class LocationPlugin extends BaseWvPlugin implements AMapLocationListener {

    public static final String METHOD_GET_LOCATION = "getLocation";

    /**
     * Request code for the settings screen, matched in onActivityResult; it must differ from the
     * other codes the host activity handles.
     */
    private static final int REQUEST_LOCATION_SETTINGS = 8010;

    /**
     * Created on the first start and reused by later calls; it stays null if construction threw.
     */
    public AMapLocationClient mLocationClient;
    /**
     * Callback of the latest execute call. The permission, settings and location callbacks all
     * reply through it.
     */
    public WVCallBackContext mWVCallBackContext;

    /**
     * Strips the province, city and district prefix from the full address. When province equals
     * city, the prefix is city+district: province "P", city "P", district "D" and address "PDMain
     * St" give "Main St". Otherwise the prefix is province+city+district. replaceAll treats the
     * prefix as a regular expression and removes every match, not only the leading one.
     */
    public static String getRoadWithoutProvinceAndCity(AMapLocation aMapLocation) {
        String province = aMapLocation.getProvince();
        String city = aMapLocation.getCity();
        String area = aMapLocation.getDistrict();

        String fullAddress = aMapLocation.getAddress();

        String prefix = province != null && province.equals(city) ? city + area : province + city + area;
        return fullAddress.replaceAll(prefix, "");
    }

    /**
     * Builds the client and sets it up for one high-accuracy fix, with this plugin as listener. If
     * the constructor throws, the stack trace goes out as a custom tracking hit and the client
     * stays null, so the next startLocation tries again.
     */
    private void initLocation(Context context) {
        try {
            mLocationClient = new AMapLocationClient(context);
        } catch (Exception e) {
            PageTracker.HitBuilder tracker = PageTracker.newCustomHit("LocationPlugin");
            tracker.setEventName("initLocation");
            tracker.putProperty("error", Log.getStackTraceString(e));
            tracker.send();
        }

        if (mLocationClient != null) {
            mLocationClient.setLocationListener(this);
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            // 单次
            mLocationOption.setOnceLocation(true);
            // 高精度
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationClient.setLocationOption(mLocationOption);
        }
    }

    /**
     * Reads the optional permissionInfo object from params; it is null when params do not parse.
     * It is handed to PermissionHelper with the LBS auth type. A denial replies an error on the
     * stored callback, and a grant starts locating.
     */
    private void location(final Context context, String params) {
        JSONObject data = JsonUtils2.parseObject(params);
        JSONObject permissionInfo = data == null ? null : data.getJSONObject("permissionInfo");

        String authType = PermissionType.LBS.getAuthType();
        PermissionHelper.requestPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, authType, permissionInfo,
                new PermissionCallback() {
                    @Override
                    public void onDenied() {
                        mWVCallBackContext.error("定位失败,请在权限中开启定位权限,以正常使用定位等功能!");
                    }

                    @Override
                    public void onGranted() {
                        startLocation(context);
                    }
                });
    }

    /**
     * The second null check is needed because initLocation leaves the client null when
     * construction fails.
     */
    private void startLocation(Context context) {
        if (mLocationClient == null) {
            initLocation(context);
        }

        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    /**
     * Returns true when system location is on. Otherwise it shows a non-cancelable dialog whose
     * button opens the location settings screen for a result, and returns false; locating then
     * resumes in onActivityResult. The context is cast to Activity, so this path needs an Activity
     * context.
     */
    private boolean checkGPSSettings(final Context context) {
        boolean gpsEnabled = LocationUtils.isLocationEnabled(context);

        if (!gpsEnabled) {
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setCancelable(false)
                    .setMessage("定位服务没有打开,请在设置-应用-定位服务中开启定位,并选择高精度定位选项")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Activity activity = (Activity) context;
                            activity.startActivityForResult(
                                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                    REQUEST_LOCATION_SETTINGS);
                        }

                    })
                    .show();

            return false;
        }

        return true;
    }

    /**
     * Stores the callback before anything else so that the later async steps can reply. Returns
     * true for getLocation even when only the settings dialog was shown, because the answer then
     * comes after the user returns.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        mWVCallBackContext = callbackContext;
        Context context = getContext(callbackContext);
        if (context == null) {
            return false;
        }

        switch (action) {
            case METHOD_GET_LOCATION: {
                if (checkGPSSettings(context)) {
                    location(context, params);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * On return from the settings screen, the location switch is checked again rather than
     * trusting resultCode. If it is still off, an error is sent; if it is on, locating starts
     * directly.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_LOCATION_SETTINGS: {
                final Context context = getContext(mWVCallBackContext);
                if (context == null) {
                    return;
                }
                boolean gpsEnabled = LocationUtils.isLocationEnabled(context);

                if (!gpsEnabled) {
                    mWVCallBackContext.error("定位失败,请在权限中开启定位权限,以正常使用定位等功能!");
                    return;
                }

                startLocation(context);
                break;
            }
        }
    }

    /**
     * Stops any running request before destroying the client.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    /**
     * On success, replies with a coords object (longitude, latitude, altitude, accuracy in meters,
     * bearing as heading, speed) and an address map. It then logs the coordinates as a tracking
     * hit tagged with trigger "jsbridge". A null location or a non-success error code replies an
     * error instead. Since the client is set for a single fix, this normally runs once per
     * startLocation.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {

            Map<String, Object> tmp = new HashMap<>();

            JSONObject data = new JSONObject();
            JSONObject coords = new JSONObject();
            double longitude = aMapLocation.getLongitude();
            double latitude = aMapLocation.getLatitude();
            coords.put("longitude", longitude);
            coords.put("latitude", latitude);
            // 海拔,精度(米),航向,速度
            coords.put("altitude", aMapLocation.getAltitude());
            coords.put("accuracy", aMapLocation.getAccuracy());
            coords.put("heading", aMapLocation.getBearing());
            coords.put("speed", aMapLocation.getSpeed());
            data.put("coords", coords);

            Map<String, Object> address = new HashMap<>();
            address.put("country", aMapLocation.getCountry());
            address.put("province", aMapLocation.getProvince());
            address.put("city", aMapLocation.getCity());
            address.put("cityCode", aMapLocation.getCityCode());
            address.put("area", aMapLocation.getDistrict());
            // 去掉省市
            address.put("road", getRoadWithoutProvinceAndCity(aMapLocation));
            address.put("addressLine", aMapLocation.getAddress());

            data.put("address", address);

            BridgeReply.replySuccessJson(mWVCallBackContext, data);

            PageTracker.HitBuilder tracker = PageTracker.newCustomHit("LocationPlugin");
            tracker.setEventName("lst_app_trace_location_info");
            tracker.putProperty("latitude", String.valueOf(latitude));
            tracker.putProperty("longitude", String.valueOf(longitude));
            tracker.putProperty("trigger", "jsbridge");
            tracker.putProperty("detail", aMapLocation.getLocationDetail());
            tracker.send();
        } else {
            // 定位失败
            mWVCallBackContext.error("定位失败,请确定是否打开定位服务,并选择了高精度定位!");
        }
    }


}
