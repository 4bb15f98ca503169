/*
 * Collects app, device and locale details into a UgaAttrEntity and posts it as JSON to an mtop
 * attribution API on a repeating timer. doInit reuses the install id of a saved entity, or makes
 * one from the app key, a random UUID and the current millis. It then starts a timer that calls
 * sendUgaAttrEntity 200 ms after start and every 2000 ms after that, and stops itself after 150
 * sends. Each send either builds a fresh entity, or resends the saved one when the stored referrer
 * has changed. A successful response saves the entity and passes any launchUrl to the callback.
 */
package com.alibaba.intl.usergrowth.uga.attr;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.intl.usergrowth.uga.AbstractLifeCycle;
import com.alibaba.intl.usergrowth.uga.UgaConfig;
import com.alibaba.intl.usergrowth.uga.UgaConstants;
import com.alibaba.intl.usergrowth.uga.logger.LoggerFactory;
import com.alibaba.intl.usergrowth.uga.util.UgaUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.ReflectUtil;

import org.json.JSONObject;

public class UgaAttr extends AbstractLifeCycle {

    public UgaConfig mUgaConfig;

    public TimerCycle mTimerCycle;

    public String appInstallId;

    public UgaAttrCallback ugaAttrCallback;

    public final long initialDelay = 200L;
    public final long cycleDelay = 2000L;
    /**
     * The limit on timer ticks that send; see the check in doInit's task.
     */
    public final long maxRetries = 150L;
    /**
     * Incremented on every tick by the task built in doInit; nothing in this class resets it.
     */
    public long runCount = 0L;

    /**
     * Captures device, app and locale values at call time. The referrer is read from preferences,
     * so a referrer stored after the first send only reaches the server through the resend branch
     * of sendUgaAttrEntity.
     */
    private UgaAttrEntity build(Context context) {
        UgaAttrEntity ugaAttrEntity = new UgaAttrEntity();
        Locale locale = UgaUtil.getLocale(context);
        ugaAttrEntity.appInstallId = appInstallId;
        ugaAttrEntity.bundleId = context.getPackageName();
        ugaAttrEntity.channel = mUgaConfig.getChannel();
        ugaAttrEntity.appKey = mUgaConfig.getAppKey();
        ugaAttrEntity.adid = UgaUtil.getGooglePlayAdId(context);
        ugaAttrEntity.lat = UgaUtil.isGooglePlayTrackingEnabled(context);
        ugaAttrEntity.mac = UgaUtil.getMacAddress(context);
        ugaAttrEntity.androidId = UgaUtil.getAndroidId(context);
        ugaAttrEntity.utdid = UgaUtil.getUtdid(context);
        ugaAttrEntity.umidToken = UgaUtil.getUmidToken(context);
        ugaAttrEntity.imei = UgaUtil.getImei(context, 0);
        ugaAttrEntity.imeis = UgaUtil.getImeis(context);
        ugaAttrEntity.imsi = UgaUtil.getImsi(context);
        ugaAttrEntity.meids = UgaUtil.getMeids(context);
        ugaAttrEntity.telelphoneIds = UgaUtil.getTelelphoneIds(context);
        ugaAttrEntity.networkOperator = UgaUtil.getNetworkOperator(context);
        ugaAttrEntity.versionCode = UgaUtil.getVersionCode(context);
        ugaAttrEntity.appVersion = UgaUtil.getAppVersion(context);
        ugaAttrEntity.deviceType = UgaUtil.getDeviceType(context);
        ugaAttrEntity.deviceName = Build.MODEL;
        ugaAttrEntity.deviceManufacturer = Build.MANUFACTURER;
        ugaAttrEntity.osName = "Android";
        ugaAttrEntity.osVersion = Build.VERSION.RELEASE;
        ugaAttrEntity.apiLevel = Integer.toString(Build.VERSION.SDK_INT);
        // Language and country stay null when no locale is available.
        if (locale != null) {
            ugaAttrEntity.language = locale.getLanguage();
            ugaAttrEntity.country = locale.getCountry();
        }

        // The quoted 'Z' is a literal letter; the unquoted Z that follows adds the real numeric
        // zone offset, such as +0800.
        ugaAttrEntity.localTime = UgaUtil.dateFormat(new Date(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'Z");

        ugaAttrEntity.appInstallTime = UgaUtil.getAppInstallTime(context);
        ugaAttrEntity.appLastUpdateTime = UgaUtil.getAppLastUpdateTime(context);

        ugaAttrEntity.timeZoneId = TimeZone.getDefault().getID();
        ugaAttrEntity.hardwareName = Build.DISPLAY;

        // 先尝试获取abi
        String[] abis = UgaUtil.getSupportedAbis();
        // Falls back to the single CPU ABI value when no list is returned.
        if (abis == null || abis.length == 0) {
            ugaAttrEntity.abi = UgaUtil.getCpuAbi();
        } else { // 获取abi[]只取其中的一个
            ugaAttrEntity.abi = abis[0];
        }

        ugaAttrEntity.buildName = Build.ID;

        ugaAttrEntity.vmInstructionSet = UgaUtil.getVmInstructionSet();

        ugaAttrEntity.referrer = new SharedPreferencesManager(context).getGooglePlayReferrer();

        return ugaAttrEntity;
    }

    private UgaAttrEntity reload(Context context) {
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(context);
        return sharedPreferencesManager.reloadUgaAttrEntity();
    }

    /**
     * Runs on each timer tick. With no saved entity, it builds and sends a new one. With a saved
     * entity, it sends again only when the stored referrer differs from the one last sent and the
     * last request was under one hour ago. Otherwise it returns without a request.
     */
    private void sendUgaAttrEntity() {
        UgaAttrEntity ugaAttrEntity = reload(mUgaConfig.getContext());
        if (ugaAttrEntity == null) {
            ugaAttrEntity = build(mUgaConfig.getContext());
        } else {
            SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(mUgaConfig.getContext());
            String referrer = sharedPreferencesManager.getGooglePlayReferrer();
            // After the first successful save, every later tick ends here until a new referrer is
            // stored.
            if (TextUtils.equals(referrer, ugaAttrEntity.referrer)) {
                return;
            }
            // A saved entity whose last request is more than an hour old is not sent again, even
            // with a new referrer.
            if (System.currentTimeMillis() - ugaAttrEntity.lastRequestTimestamp > UgaConstants.ONE_HOUR_IN_MILLISECOND) {
                return;
            }
            ugaAttrEntity.referrer = referrer;
        }

        String bizTag = mUgaConfig.getChannel() + "@" + mUgaConfig.getName() + "_Android_" + ugaAttrEntity.appVersion;
        // Checked before any network work; the exception leaves this method and reaches whatever
        // runs the tick.
        if (TextUtils.isEmpty(ugaAttrEntity.appInstallId)) {
            throw new RuntimeException("The appInstallId is empty.");
        }
        // Set before serialization, so the JSON sent and the copy saved later carry the same
        // timestamp.
        ugaAttrEntity.lastRequestTimestamp = System.currentTimeMillis();
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName("mtop.alibaba.usergrowth.app.install.attribution");
        mtopRequest.setVersion("1.0");
        mtopRequest.setNeedEcode(false);
        mtopRequest.setNeedSession(false);
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("data", UgaAttrEntity.toJSONString(ugaAttrEntity));
        mtopRequest.setData(ReflectUtil.convertMapToDataStr(dataMap));

        // syncRequest blocks the calling thread until a response arrives, with a retry count of 2,
        // sending a POST to the fixed custom domain.
        MtopResponse mtopResponse = Mtop.instance("INNER", mUgaConfig.getContext()).build(mtopRequest, bizTag)
                .retryTime(2).useWua().setCustomDomain("acs.m.alibaba.com").reqMethod(MethodEnum.POST).syncRequest();
        // Nothing is saved on failure, so the next tick builds or reloads the entity and tries
        // again.
        if (!mtopResponse.isApiSuccess()) {
            LoggerFactory.getLogger().warn("mtop request failed. code = %s, msg = %s", mtopResponse.getRetCode(), mtopResponse.getRetMsg());
            return;
        }

        try {
            // 解析数据
            JSONObject resultJsonObject = mtopResponse.getDataJsonObject();
            if (resultJsonObject != null) {
                // In org.json, getJSONObject and getString throw JSONException for a missing key,
                // so an absent result or launchUrl ends in the catch below, and the entity is
                // still saved.
                JSONObject resultJsonObjectDetail = resultJsonObject.getJSONObject("result");
                if (resultJsonObjectDetail != null) {
                    String launchUrl = resultJsonObjectDetail.getString("launchUrl");
                    if (launchUrl != null) {
                        if (ugaAttrCallback != null) {
                            ugaAttrCallback.call(launchUrl);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LoggerFactory.getLogger().error("json parse error！", e);
        }

        LoggerFactory.getLogger().info("It's success to send attr info to mtop. res = " + mtopResponse.getDataJsonObject());
        // Saving marks this referrer as sent, which makes later ticks stop at the referrer
        // comparison.
        new SharedPreferencesManager(mUgaConfig.getContext()).saveUgaAttrEntity(ugaAttrEntity);
    }

    @Override
    public void doDestroy() {
        mUgaConfig = null;
        if (null != mTimerCycle) {
            // Stops the timer and drops the reference, so a later doInit creates a new one.
            mTimerCycle.shutdownNow();
            mTimerCycle = null;
        }
    }

    @Override
    public synchronized void doInit(UgaConfig config) {
        mUgaConfig = config;
        UgaAttrEntity ugaAttrEntity = reload(config.getContext());

        // A saved entity's install id replaces any id given through setAppInstallId. A new id such
        // as "<appKey>_<32 hex chars>_<millis>" is made only when neither exists.
        if (ugaAttrEntity != null) {
            appInstallId = ugaAttrEntity.appInstallId;
        } else if (appInstallId == null) {
            String randomStr = UUID.randomUUID().toString().replace("-", "");
            appInstallId = TextUtils.join("_", new String[]{mUgaConfig.getAppKey(), randomStr, Long.toString(System.currentTimeMillis())});
        }

        mTimerCycle = new TimerCycle(new Runnable() {
            @Override
            public void run() {
                // Post-increment: ticks with counts 0 to 149 send, and the 151st tick shuts the
                // timer down.
                if (runCount++ >= maxRetries) {
                    mTimerCycle.shutdownNow();
                } else {
                    sendUgaAttrEntity();
                }
            }
        }, initialDelay, cycleDelay, "UgaAttr");

        mTimerCycle.start();

    }

    public String getAppInstallId() {
        return appInstallId;
    }

    public void setAppInstallId(String appInstallId) {
        this.appInstallId = appInstallId;
    }

    public void setGooglePlayReferrer(final Context context, final String referrer) {
        // The write runs off the calling thread, so a send that starts right after this call may
        // not see the new referrer yet.
        UgaUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                new SharedPreferencesManager(context).setGooglePlayReferrer(referrer);
            }
        });
    }

    public void setUgaAttrCallback(UgaAttrCallback ugaAttrCallback) {
        this.ugaAttrCallback = ugaAttrCallback;
    }
}
