/*
 * Stores each share platform's developer info, keyed by sub-platform, and passes platform callback
 * intents to a share instance built from the stored app key. setPlatformDevInfo fills two maps:
 * sub-platform to PlatformInfo, read by getPlatformInfos, and platform to app key, read by
 * handleIntent. handleIntent does nothing for a platform that has not first been registered
 * through setPlatformDevInfo. One WX registration creates three sub-platform entries. destroy only
 * calls ShareFactory.destroy and leaves both maps as they are.
 */
package com.alibaba.wireless.lst.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.wireless.lst.share.platform.Platform;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 分享代理类, 保存各平台的开发者信息
 */
public class ShareSDKProxy {

    public static class PlatformInfo {
        public String appKey;
        public String appSecret;

        /**
         * 封装的平台类型
         */
        public SubPlatform subPlatform;

    }

    /**
     * toString returns a short code instead of the constant name, so string conversion of
     * WX_SESSION gives "WEIXIN" and of WX_TIME_LINE gives "WXFRIEND"; the default branch lets the
     * method compile, since every constant has its own case.
     */
    public enum SubPlatform {
        WX_TIME_LINE, // 微信朋友圈
        WX_SESSION, // 微信会话列表
        WX_OPEN_APP, // 微信打开app
        DD_SESSION, // 钉钉会话列表
        COPY_LINK, // 复制链接
        SMS, //短信
        IM_CONTRACT, // 联系人

        ;
        public String toString() {
            switch (this) {
                case WX_SESSION:
                    return "WEIXIN";
                case WX_TIME_LINE:
                    return "WXFRIEND";
                case WX_OPEN_APP:
                    return "WX_OPEN_APP";
                case DD_SESSION:
                    return "DT";
                case COPY_LINK:
                    return "COPY";
                case SMS:
                    return "SMS";
                case IM_CONTRACT:
                    return "IM_CONTRACT";
                default:
                    return "";
            }
        }
    }

    /**
     * LinkedHashMap keeps the order of first insertion, so getPlatformInfos iterates sub-platforms
     * in the order they were registered. Registering a sub-platform again replaces its value but
     * keeps its first position.
     */
    public LinkedHashMap<SubPlatform, PlatformInfo> mMapPlatformInfo;

    public HashMap<Platform,String> mMapPlatform2AppKey;

    /**
     * 开发者信息
     */
    public void setPlatformDevInfo(Platform platform, HashMap<String, Object> devInfo) {
        // Both maps are created before the input is checked, so after any call to
        // setPlatformDevInfo, even a rejected one, neither map is null.
        if (mMapPlatformInfo == null) {
            mMapPlatformInfo = new LinkedHashMap<ShareSDKProxy.SubPlatform, ShareSDKProxy.PlatformInfo>();
        }
        if (mMapPlatform2AppKey == null ){
            mMapPlatform2AppKey = new HashMap<>();
        }
        // A null devInfo is accepted only for COPY, CONTRACT and SMS, which need no app key.
        if (platform == null || (devInfo == null && platform != Platform.COPY && platform != Platform.CONTRACT && platform != Platform.SMS)) {
            return;
        }
        PlatformInfo info = getPlatformInfo(devInfo);

        // For WX or DD, a devInfo such as {"AppKey": ""} fails checkInfo, and nothing is stored in
        // either map.
        if (checkInfo(platform, info)) {
            switch (platform) {
                case WX:
                    info.subPlatform = SubPlatform.WX_TIME_LINE;
                    // Each WX sub-platform gets its own PlatformInfo read from the same devInfo,
                    // so setting subPlatform on one does not change the others.
                    PlatformInfo sessionInfo = getPlatformInfo(devInfo);
                    sessionInfo.subPlatform = SubPlatform.WX_SESSION;
                    mMapPlatformInfo.put(sessionInfo.subPlatform, sessionInfo);

                    PlatformInfo openAppInfo = getPlatformInfo(devInfo);
                    openAppInfo.subPlatform = SubPlatform.WX_OPEN_APP;
                    mMapPlatformInfo.put(openAppInfo.subPlatform, openAppInfo);
                    break;
                case DD:
                    info.subPlatform = SubPlatform.DD_SESSION;
                    break;
                case COPY:
                    info.subPlatform = SubPlatform.COPY_LINK;
                    break;
                case SMS:
                    info.subPlatform = SubPlatform.SMS;
                    break;
                case CONTRACT:
                    info.subPlatform = SubPlatform.IM_CONTRACT;
                    break;
                default:
                    break;
            }
            // For WX this puts WX_TIME_LINE after WX_SESSION and WX_OPEN_APP, so the time line
            // comes last of the three.
            mMapPlatformInfo.put(info.subPlatform, info);
            // For COPY, SMS and CONTRACT without an AppKey this stores null, but containsKey in
            // handleIntent still returns true for them.
            mMapPlatform2AppKey.put(platform,info.appKey);
        }
    }

    /**
     * 效验开发者信息是否合法
     * 
     * @param platform
     * @param info
     * @return
     */
    public static boolean checkInfo(Platform platform, PlatformInfo info) {
        // Key-less platforms pass whatever info holds; every other platform needs a non-null info
        // with a non-empty appKey.
        return platform == Platform.SMS || platform == Platform.COPY || platform == Platform.CONTRACT || ( info != null && !TextUtils.isEmpty(info.appKey));
    }

    /**
     * Keys are read by the exact names "AppKey" and "AppSecret"; missing keys, or a null devInfo,
     * leave the fields null.
     */
    public static PlatformInfo getPlatformInfo(HashMap<String, Object> devInfo) {
        PlatformInfo info = new PlatformInfo();
        if (devInfo != null) {
            if (devInfo.containsKey("AppKey")) {
                info.appKey = getString(devInfo.get("AppKey"));
            }
            if (devInfo.containsKey("AppSecret")) {
                info.appSecret = getString(devInfo.get("AppSecret"));
            }
        }
        return info;
    }

    /**
     * Only a String passes through: an Integer 123 gives null, not "123".
     */
    public static String getString(Object obj) {
        if (obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    public void destroy(){
        ShareFactory.destroy();
    }

    /**
     * 平台枚举包含2级平台
     * 
     * @return
     */
    public LinkedHashMap<SubPlatform, PlatformInfo> getPlatformInfos() {
        // Returns the field itself, which is null if setPlatformDevInfo was never called.
        return mMapPlatformInfo;
    }

    public void handleIntent(Platform platform, Context context, Intent intent, IShare.IEventHandler eventHandler){
        Config config = null;
        if ( mMapPlatform2AppKey != null && mMapPlatform2AppKey.containsKey(platform)){
            config = new Config(context,mMapPlatform2AppKey.get(platform));
        }

        if ( config == null ){
            return;
        }
        IShare share = null;
        // Only WX and DD produce a share instance, and every WX intent goes to the WX_SESSION
        // scene whatever sub-platform started it.
        switch (platform){
            case WX:
                share = ShareFactory.createShareInstance(ShareFactory.Scene.WX_SESSION,config);
                break;
            case DD:
                share = ShareFactory.createShareInstance(ShareFactory.Scene.DD_SESSION,config);
                break;
            default:
                break;
        }
        if ( share != null ){
            share.handleIntent(intent,eventHandler);
        }
    }

}
