package com.alibaba.wireless.lst.share;

import android.content.Context;
import android.content.Intent;

import com.alibaba.wireless.lst.share.platform.Platform;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Static entry point over one lazily created ShareSDKProxy, plus the share listener and the
 * contact-share callback, which are held process-wide.
 */
public class ShareSDK {

    public static ShareSDKProxy sShareSDKProxy;
    public static OnShareListener sOnShareListener;
    public static ContractShareCallback sContractShareCallback;

    /**
     * 联系人分享相关的回调
     */
    public interface ContractShareCallback {
        /**
         * 打开选择分享给谁的界面
         * @param url
         * @return 是否成功打开页面
         */
        boolean openSelectChatPage(String url);
    }

    /**
     * 分享回调
     */
    public interface OnShareListener {
        /**
         * 打开分享面板
         */
        void onShow();

        /**
         * 分享取消
         */
        void onCanceled();

        /**
         * 分享成功
         * 
         * @param subPlatform
         *            分享的二级平台
         * @param title
         *            标题
         * @param desc
         *            描述
         * @param url
         *            分享的链接
         * @param data
         *            数据
         * @param extra
         *            额外数据
         * @param templateName
         * @param contentId
         */
        void onShared(ShareSDKProxy.SubPlatform subPlatform, String title, String desc, String url, String data, String extra, String templateName, String contentId);

        /**
         * 分享失败
         * 
         * @param errCode 错误码
         * @param message  错误消息
         * @param platform 平台
         */
        void onShareFailed(String errCode, String message, String platform);

        /**
         * 保存图片到相册，该方法用于记录用户保存行为
         */
        void onSaveImage();

        /**
         * 口令已复制，用于记录用户保存行为
         *
         * @param templateName
         */
        void onSavePassword(String templateName);

        /**
         * 图片和口令已保存
         * @param templateName
         */
        void onSaveImagePassword(String templateName);

        /**
         * 自动保存图片开关变化，用于记录用户行为
         * @param enabled
         */
        void onAutoSaveImageChanged(boolean enabled);
    }

    /**
     * Lazy creation is not synchronized, so two threads calling it first at the same moment can
     * each build a proxy, and one of them gets overwritten.
     */
    public static ShareSDKProxy sharedInstance() {
        if (sShareSDKProxy == null) {
            sShareSDKProxy = new ShareSDKProxy();
        }
        return sShareSDKProxy;
    }

    /**
     * 各个开发平台的appkey等信息
     * 
     * key是二级平台(如微信的朋友圈, 会话等)
     * 
     * @return
     */
    public static LinkedHashMap<ShareSDKProxy.SubPlatform, ShareSDKProxy.PlatformInfo> getPlatformInfos() {
        // Returns null until setPlatformDevInfo has been called at least once, because the proxy
        // creates its maps only there.
        return sharedInstance().getPlatformInfos();
    }

    /**
     * 设置平台的开发者信息(AppKey, AppSecret)
     *
     * @param platform
     *            平台
     * @param devInfo
     *            开发者信息
     */
    public static void setPlatformDevInfo(Platform platform, HashMap<String, Object> devInfo ) {
        // Registering the same platform again replaces its entries, since the map is keyed by the
        // sub-platform.
        sharedInstance().setPlatformDevInfo(platform, devInfo);
    }

    /**
     * Dropping the proxy also drops every registered dev info, so platforms must be registered
     * again after this call.
     */
    public static void destroy(){
        sharedInstance().destroy();
        sShareSDKProxy = null;
    }

    /**
     * 监听分享成功, 失败, 取消
     * 
     * @param listener
     *            注册监听器
     */
    public static void registerOnShareListener(OnShareListener listener) {
        // Only one listener is held, and a new registration replaces the previous one.
        sOnShareListener = listener;
    }

    /**
     * 释放监听器
     */
    public static void unregisterOnShareListener() {
        sOnShareListener = null;
    }

    public static OnShareListener getOnShareListener(){
        return sOnShareListener;
    }

    public static ContractShareCallback getContractShareCallback() {
        return sContractShareCallback;
    }

    public static void setContractShareCallback(ContractShareCallback callback) {
        sContractShareCallback = callback;
    }

    /**
     * 处理平台回调的intent
     * 
     * @param platform
     *            只处理微信和钉钉
     * @param context
     * @param intent
     * @param eventHandler
     */
    public static void startHandleIntent(Platform platform, Context context, Intent intent, IShare.IEventHandler eventHandler) {
        // Does nothing unless setPlatformDevInfo has already stored an app key for this platform.
        sharedInstance().handleIntent(platform, context, intent, eventHandler);
    }

    /**
     * 和 startHandleIntent 对称使用
     */
    public static void stopHandleIntent(){
        // Unlike destroy, this keeps the proxy and its registered dev info, and only calls the
        // factory teardown.
        sharedInstance().destroy();
    }
}
