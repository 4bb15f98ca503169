/*
 * Handles WindVane JS bridge calls that set up a smart speaker's network link, with execute
 * dispatching three actions that each answer through a WVCallBackContext. getWifiSSID asks for
 * location permission, and openGPS and onActivityResult read fields stored by execute to send back
 * the current SSID once t.mc(mContext) returns true. startDistributionNetwork parses the JS
 * parameters, registers a SoftAP DeviceInfo on the AddDeviceBiz singleton and then starts adding
 * the device with a_2 as listener, while stopDistributionNetwork halts it. Most steps also record
 * a labelled entry through a d_2 builder keyed by RUYI_VOICE_BOX.
 */
package com.alibaba.lst.business.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.runtimepermission.PermissionProposer;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.wireless.lst.segments.R;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.linksdk.tools.ALog;

import d.c.b.a.s.a_2;
import d.c.b.a.s.b_2;
import d.c.f.H.c_2;
import d.c.f.H.t;
import d.c.f.f.a.e_2;
import d.c.f.h.f.g_2;
import d.c.f.p.v.d_2;

public class RuyiVioceBoxWvPlugin extends BaseWvPlugin {

    public static final String TAG = "RuyiVioceBoxWvPlugin";
    /**
     * Reassigned on every execute call and read later by addDevice, openGPS and onActivityResult.
     */
    public Context mContext;
    public static final String FORCE_ALI_LINK_TYPE_SOFT_AP = "ForceAliLinkTypeSoftAP";
    /**
     * 如意智能音箱Track
     */
    public static final String RUYI_VOICE_BOX = "RuyiVoiceBox";
    /**
     * The callback from the most recent execute call; openGPS and onActivityResult answer this
     * one, so a newer call replaces the target of any reply still pending.
     */
    public WVCallBackContext mWVCallBackContext;

    /**
     * 请求打开Gps
     */
    public static final int REQUEST_CODE_LOCATION_SETTINGS = 1;

    /**
     * JS start参数传入的参数
     */
    @Pojo
    public static class ConfigParams {

        /**
         * 音箱产品Key
         */
        public String pk;

        /**
         * 扫描二维码得到的'随机数'
         */
        public String random;

        /**
         * 扫描二维码得到的'aeskey'
         */
        public String aeskey;

        /**
         * 选定的路由器名称
         */
        public String ssid;

        /**
         * 选定的路由器密码
         */
        public String password;
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        // Both fields are assigned before the null check, so a rejected call still overwrites the
        // values that earlier calls stored.
        mContext = getContext(callbackContext);
        mWVCallBackContext = callbackContext;
        if (callbackContext == null || mContext == null) {
            if (callbackContext != null) {
                callbackContext.error();
            }
            return false;
        }

        // Returning true means the action was accepted, and for getWifiSSID the answer arrives
        // later. A Throwable from any branch reports error and falls through to return false, and
        // an unknown action returns false without touching the callback.
        try {
            if (TextUtils.equals(action, "getWifiSSID")) {
                requestPermission();
                return true;
            }

            if (TextUtils.equals(action, "startDistributionNetwork")) {
                startDistributionNetwork(callbackContext, params);
                return true;
            }

            if (TextUtils.equals(action, "stopDistributionNetwork")) {
                stopDistributionNetwork(callbackContext);
                return true;
            }
        } catch (Throwable e) {
            callbackContext.error();
        }
        return false;
    }

    public final void requestPermission() {
        // Requests fine and coarse location through PermissionProposer with the application
        // context, running d.c.b.a.s.c_2 on grant and b_2 on denial, each given this plugin.
        PermissionProposer.buildPermissionTask(c_2.getApplication(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}).setTaskOnPermissionGranted(new d.c.b.a.s.c_2(this)).setTaskOnPermissionDenied(new b_2(this)).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // resultCode is not used; the outcome comes from re-checking t.mc(mContext), and either
        // way a grant_gps entry is recorded.
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            if (t.mc(mContext)) {
                getWifiSSID(mWVCallBackContext);
                onGrantGPSResult(true);
            } else {
                onGrantGPSResult(false);
            }
        }
    }

    /**
     * 开始配网
     *
     * @param paramsString      参数
     */
    @SuppressWarnings("all")
    private void startDistributionNetwork(WVCallBackContext wvCallBackContext, String paramsString) {
        if (wvCallBackContext == null) {
            return;
        }

        try {
            // fastjson fills the same-named fields from the keys pk, random, aeskey, ssid and
            // password; malformed JSON throws and reaches the catch below.
            ConfigParams params = JSON.parseObject(paramsString, ConfigParams.class);
            // A null parse result reports error() and returns before any device is set.
            if (params == null) {
                wvCallBackContext.error();
                return;
            }

            if (d.c.f.f.a.d_2.isDebug()) {
                ALog.setLevel((byte) 1);
            }
            // 上报埋点
            onStartTrack(params);

            // setDevice runs first so that the AddDeviceBiz singleton holds this DeviceInfo when
            // addDevice starts. On success the callback is answered through a_2, not here.
            setDevice(params);
            addDevice(wvCallBackContext, params);
        } catch (Exception e) {
            wvCallBackContext.error();
            onStartException(e);
        }
    }

    /**
     * Copies only pk, aeskey and random, and linkType is always forced to the SoftAP value, even
     * when params is null.
     */
    private void setDevice(ConfigParams params) {
        // 设置对开发入参：扫码加密时返回的信息，设置连接类型为SoftAP
        DeviceInfo deviceInfo = new DeviceInfo();
        if (params != null) {
            deviceInfo.productKey = params.pk;
            deviceInfo.productEncryptKey = params.aeskey;
            deviceInfo.securityRandom = params.random;
        }
        deviceInfo.linkType = FORCE_ALI_LINK_TYPE_SOFT_AP;
        AddDeviceBiz.getInstance().setDevice(deviceInfo);
    }

    /**
     * success is sent only if both stopAddDevice and onStopTrack complete; an exception from
     * either records stop_Exception and then sends error.
     */
    private void stopDistributionNetwork(WVCallBackContext wvCallBackContext) {
        try {
            AddDeviceBiz.getInstance().stopAddDevice();
            onStopTrack();
            wvCallBackContext.success();
        } catch (Exception e) {
            onStopException(e);
            wvCallBackContext.error();
        }
    }

    private void addDevice(final WVCallBackContext wvCallBackContext, final ConfigParams params) {
        // Returns as soon as the add starts; the outcome reaches a_2, which holds the callback and
        // params.
        AddDeviceBiz.getInstance().startAddDevice(mContext, new a_2(this, wvCallBackContext, params));
    }

    /**
     * Records pk, random and ssid under start; aeskey and password are not recorded.
     */
    private void onStartTrack(ConfigParams params) {
        if (params == null) {
            return;
        }

        d_2.a_2 builder = d_2.Rg(RUYI_VOICE_BOX);
        builder.Kg("start");
        builder.ca("pk", params.pk);
        builder.ca("random", params.random);
        builder.ca("ssid", params.ssid);
        builder.send();
    }

    /**
     * Records the exception's stack trace text under the start_Exception label.
     */
    private void onStartException(Exception exception) {
        d_2.a_2 builder = d_2.Rg(RUYI_VOICE_BOX);
        builder.Kg("start_Exception");
        builder.ca("stacktrace", e_2.getStackTraceString(exception));
        builder.send();
    }

    private void onStopTrack() {
        d_2.a_2 builder = d_2.Rg(RUYI_VOICE_BOX);
        builder.Kg("stop");
        builder.send();
    }

    private void onStopException(Exception exception) {
        d_2.a_2 builder = d_2.Rg(RUYI_VOICE_BOX);
        builder.Kg("stop_Exception");
        builder.ca("stacktrace", e_2.getStackTraceString(exception));
        builder.send();
    }

    public final void onProvisioningTrack() {
        d_2.a_2 builder = d_2.Rg(RUYI_VOICE_BOX);
        builder.Kg("provisioning");
        builder.send();
    }

    /**
     * A null error or deviceInfo leaves those values null. errormsg takes error.toString() here,
     * whereas onPreCheckTrack uses error.msg; for example, fail=false with a null error records
     * success "true" and a null errorcode.
     */
    public final void onProvisionResultTrack(boolean fail, DCErrorCode error, DeviceInfo deviceInfo) {
        String errorCode = null, errorMsg = null;
        if (error != null) {
            errorCode = error.code;
            errorMsg = error.toString();
        }

        String mac = null, token = null;
        if (deviceInfo != null) {
            mac = deviceInfo.mac;
            token = deviceInfo.token;
        }

        d_2.a_2 builder = d_2.Rg(RUYI_VOICE_BOX);
        builder.Kg("provisionresult");
        // Records the inverse of fail under the "success" key.
        builder.ca("success", String.valueOf(!fail));
        builder.ca("errorcode", errorCode);
        builder.ca("errormsg", errorMsg);
        builder.ca("mac", mac);
        builder.ca("token", token);
        builder.send();
    }

    /**
     * success is recorded as given, not inverted as in onProvisionResultTrack.
     */
    public final void onPreCheckTrack(boolean success, DCErrorCode error) {
        String errorCode = null, errorMsg = null;
        if (error != null) {
            errorCode = error.code;
            errorMsg = error.msg;
        }
        d_2.a_2 builder = d_2.Rg(RUYI_VOICE_BOX);
        builder.Kg("precheck");
        builder.ca("success", String.valueOf(success));
        builder.ca("errorcode", errorCode);
        builder.ca("errormsg", errorMsg);
        builder.send();
    }

    /**
     * Only ssid is recorded; psw is not written to the entry.
     */
    public final void onToggleTrack(String ssid, String psw) {
        d_2.a_2 builder = d_2.Rg(RUYI_VOICE_BOX);
        builder.Kg("toggle");
        builder.ca("ssid", ssid);
        builder.send();
    }

    private void onGrantGPSResult(boolean result) {
        d_2.a_2 builder = d_2.Rg(RUYI_VOICE_BOX);
        builder.Kg("grant_gps");
        builder.ca("result", String.valueOf(result));
        builder.send();
    }

    private void onOpenGPSException(Exception exception) {
        d_2.a_2 builder = d_2.Rg(RUYI_VOICE_BOX);
        builder.Kg("open_gps_Exception");
        builder.ca("stacktrace", e_2.getStackTraceString(exception));
        builder.send();
    }

    /**
     * Uses the Wi-Fi service from the application context and passes getSSID on unchanged; Android
     * returns a UTF-8 name wrapped in double quotes. A null manager or connection info answers
     * error.
     */
    private void getWifiSSID(WVCallBackContext wvCallBackContext) {
        if (wvCallBackContext == null) {
            return;
        }

        WifiManager wifiManager = (WifiManager) c_2.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                wvCallBackContext.success(wifiInfo.getSSID());
            } else {
                wvCallBackContext.error();
            }
        } else {
            wvCallBackContext.error();
        }
    }

    /**
     * When t.mc(mContext) is true, the stored callback gets the SSID and grant_gps true is
     * recorded. Otherwise g_2.a is shown with the prompt string and the location settings screen
     * opens with request code 1, finishing in onActivityResult. If mContext is not an Activity, no
     * screen opens and nothing here answers the stored callback.
     */
    public final void openGPS() {
        try {
            if (t.mc(mContext)) {
                getWifiSSID(mWVCallBackContext);
                onGrantGPSResult(true);
            } else {
                g_2.a(mContext,
                        mContext.getResources().getString(R.string.ruyi_open_gps_permission));
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                if (mContext instanceof Activity) {
                    ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
                }
            }
        } catch (Exception exception) {
            // The exception is recorded first, then the stored callback, if any, receives error.
            onOpenGPSException(exception);
            if (mWVCallBackContext != null) {
                mWVCallBackContext.error();
            }
        }
    }
}
