/*
 * Configures the share SDK at app start: the WX and DD platforms get an AppKey map, COPY and SMS
 * get none, and CONTRACT reuses the DD map. One share listener turns share-panel events into page
 * appear/disappear events and click or custom tracking hits, and stores any password the panel
 * produces in static fields of TaoPasswordDetector. Last, a contract-share callback is installed
 * that opens a chat-selection page whose URL comes from remote config.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.share.ShareSDK;
import com.alibaba.wireless.lst.share.ShareSDKProxy;
import com.alibaba.wireless.lst.share.platform.Platform;
import com.alibaba.wireless.lstretailer.TaoPasswordDetector;
import com.taobao.orange.OrangeConfig;

import initengine.task.AppStartable;
import app.tracking2.PageTracker;
import app.service2.Services;
import app.util3.AppContext;
import app.core.base.util.BrandAuthStore;

import java.util.HashMap;
import java.util.Map;

public class ShareJob implements AppStartable {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String DD_APP_ID = "YOUR_DD_APP_ID";

    /**
     * Instance fields, read by the anonymous listener through its enclosing ShareJob.
     */
    public final String PAGE_NAME = "Page_LST_sharemodule";
    /**
     * Prefix that each click hit's spm extends with a control name and ".1", e.g. wxfriend gives
     * a26eq.9486582.wxfriend.1.
     */
    public final String SPM = "a26eq.9486582";
    public static final String LST_SHARE_CONFIG = "lst_share_config_orange";

    @Override
    public void start(Application app) {
        HashMap<String, Object> wxDevInfo = new HashMap<String, Object>();
        wxDevInfo.put("AppKey", WX_APP_ID);
        ShareSDK.setPlatformDevInfo(Platform.WX, wxDevInfo);

        HashMap<String, Object> ddDevInfo = new HashMap<String, Object>();
        ddDevInfo.put("AppKey", DD_APP_ID);
        ShareSDK.setPlatformDevInfo(Platform.DD, ddDevInfo);


        // COPY and SMS are still registered with the SDK, just with a null dev-info map.
        HashMap<String, Object> copyDevInfo = null;
        ShareSDK.setPlatformDevInfo(Platform.COPY, copyDevInfo);

        HashMap<String, Object> smsDevInfo = null;
        ShareSDK.setPlatformDevInfo(Platform.SMS, smsDevInfo);

        // CONTRACT gets the same map object as DD, so it sees the DD AppKey.
        ShareSDK.setPlatformDevInfo(Platform.CONTRACT, ddDevInfo);

        ShareSDK.registerOnShareListener(new ShareSDK.OnShareListener() {
            @Override
            public void onShow() {
                // The page key passed to enterPage is the anonymous listener, not ShareJob;
                // trackPageLeave passes the same object, so appear and disappear refer to the same
                // key.
                PageTracker.PageInfo2 pageInfo = PageTracker.enterPage(this);
                pageInfo.setPageName(PAGE_NAME);
                pageInfo.setSpmCount(SPM);
                pageInfo.pageAppear();
            }

            @Override
            public void onSavePassword(String password) {
                // Each new password overwrites the previous value in the static field.
                TaoPasswordDetector.lastTextContent = password;
            }

            @Override
            public void onSaveImagePassword(String password) {
                TaoPasswordDetector.lastImageContent = password;
            }

            @Override
            public void onAutoSaveImageChanged(boolean isOpen) {
                PageTracker.HitBuilder hit = PageTracker.newClickHit(PAGE_NAME);
                hit.setControlName("autosave");
                hit.setSpm(SPM + ".autosave.1");
                hit.putProperty("on", String.valueOf(isOpen));
                hit.send2();
            }

            @Override
            public void onSaveImage() {
                PageTracker.HitBuilder hit = PageTracker.newClickHit(PAGE_NAME);
                hit.setControlName("savephoto");
                hit.setSpm(SPM + ".savephoto" + ".1");
                hit.send2();
            }

            @Override
            public void onCanceled() {
                PageTracker.HitBuilder hit = PageTracker.newClickHit(PAGE_NAME);
                hit.setControlName("cancelshare");
                hit.setSpm(SPM + ".cancelshare" + ".1");
                hit.send2();
                // Cancelling ends the share page view, as a successful share does; onShareFailed
                // does not.
                trackPageLeave();
            }

            @Override
            public void onShared(ShareSDKProxy.SubPlatform platform, String title, String desc,
                                 String link, String imagePath, String icon,
                                 String shareChannels, String templateString) {
                // Starts empty, so unlisted platforms and IM contract shares whose template type
                // is not "tao" send an empty control name, giving spm a26eq.9486582..1.
                String controlName = "";
                switch (platform) {
                    case WX_SESSION:
                    case WX_OPEN_APP:
                        controlName = "wxfriend";
                        break;
                    case WX_TIME_LINE:
                        controlName = "wxtimeline";
                        break;
                    case DD_SESSION:
                        controlName = "dingtalk";
                        break;
                    case SMS:
                        controlName = "sms";
                        break;
                    case COPY_LINK:
                        controlName = "copylink";
                        break;
                    case IM_CONTRACT:
                        // The null check covers a template that parses to nothing.
                        JSONObject contract = JSON.parseObject(templateString);
                        if (contract != null && "tao".equals(contract.getString("type"))) {
                            controlName = "contacts";
                        }
                        break;
                    default:
                        break;
                }


                // The template is parsed again for every platform; its type goes into the hit, or
                // an empty string when parsing yields null.
                JSONObject shareChannelTemplate = JSON.parseObject(templateString);
                PageTracker.HitBuilder hit = PageTracker.newClickHit(PAGE_NAME);
                hit.setControlName(controlName);
                hit.setSpm(SPM + "." + controlName + ".1");
                // The url property carries the image path, not the link.
                hit.putProperty("url", imagePath);

                hit.putProperty("type", shareChannelTemplate != null ? shareChannelTemplate.getString("type") : "");
                hit.send2();
                trackPageLeave();
            }

            @Override
            public void onShareFailed(String templateid, String imageTemplate, String version) {
                // Failures go out as a custom hit, not a click hit, and the version argument is
                // sent as msg.
                PageTracker.HitBuilder hit = PageTracker.newCustomHit(PAGE_NAME);
                hit.setControlName("errorDinamicData");
                hit.putProperty("templateId", templateid);
                hit.putProperty("url", imageTemplate);
                hit.putProperty("msg", version);
                hit.putProperty("way", "share");
                hit.send2();
            }

            // Shared by onCanceled and onShared to mark the share page as gone.
            public final void trackPageLeave() {
                PageTracker.PageInfo2 pageInfo = PageTracker.enterPage(this);
                pageInfo.setPageName(PAGE_NAME);
                pageInfo.setSpmCount(SPM);
                pageInfo.pageDisappear();
            }
        });
        // 这里导航到 im 列表页选择联系人
        registerContractShareCallback();
    }

    private void registerContractShareCallback() {
        ShareSDK.setContractShareCallback(new ShareSDK.ContractShareCallback() {
            @Override
            public boolean openSelectChatPage(String extra) {
                // Reads the chat-select URL from the lst_im_config namespace, falling back to the
                // built-in default.
                String imUrl = OrangeConfig.getInstance().getConfig(
                        "lst_im_config",
                        "im_conversationselect_url",
                        "https://store.example/chat-select?platform=LST&__existtitle__=true");
                // Returning false tells the SDK that no page was opened.
                if (!TextUtils.isEmpty(imUrl)) {
                    Uri uri = Uri.parse(imUrl);
                    // Appends the current user id as uId and the extra as msgId; extra "m1" adds
                    // "&uId=<user id>&msgId=m1" to the default URL.
                    uri = uri.buildUpon()
                            .appendQueryParameter("uId", BrandAuthStore.getUserId())
                            .appendQueryParameter("msgId", extra)
                            .build();
                    Services.getNavigationService().open(AppContext.getApplication(), uri);
                    return true;
                }
                return false;
            }
        });
    }
}
