/*
 * Turns share requests from web pages into share objects. Four methods each build an OnekeyShare,
 * OnekeyUrlShare, OnekeyImageShare or OnekeyTaoShare, tag it with a type in an extra JSON string,
 * and show it with the caller's request code. dispatchEvent instead calls shareTo for one named
 * platform. The templated Tao share needs a logged-in user; if there is none, it waits through
 * ShareLoginCallback, which calls shareUrlWithParams after a successful login.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.share.ShareSDKProxy;
import com.alibaba.wireless.lst.share.ui.OnekeyImageShare;
import com.alibaba.wireless.lst.share.ui.OnekeyShare;
import com.alibaba.wireless.lst.share.ui.OnekeyTaoShare;
import com.alibaba.wireless.lst.share.ui.OnekeyUrlShare;

import app.account.UserManager;
import app.login.listener.LoginSessionHolder;
import app.navigation.actionbar.EventNotifier;
import app.service3.ServiceManager;
import app.util3.AppContext;
import app.account2.AddressManager;

public final class WindvaneShareHandler implements EventNotifier {

    @Override
    public void sendBatch(Context context, String text, JSONArray tags, int requestCode) {
        final OnekeyShare share = new OnekeyShare();
        share.setText(text);
        JSONObject extra = new JSONObject();
        extra.put("type", "text");
        share.setExtra(extra.toJSONString());
        share.show(context, requestCode);
    }

    @Override
    public void sendNotification(Context context, String title, String content, String imageUrl, String target, JSONArray tags, int requestCode) {
        // A null or empty imageUrl becomes "", so setThumbUrl never receives null.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "";
        }
        final OnekeyUrlShare share = new OnekeyUrlShare();
        share.setTitle(title);
        share.setDescription(content);
        share.setThumbUrl(imageUrl);
        share.setUrl(target);
        JSONObject extras = new JSONObject();
        extras.put("type", "linkCard");
        share.setExtra(extras.toJSONString());
        share.show(context, requestCode);
    }

    @Override
    public void dispatchEventWithArray(Context context, String imageUrl, JSONArray array, int requestCode) {
        final OnekeyImageShare share = new OnekeyImageShare();
        share.setImageUrl(imageUrl);
        JSONObject extras = new JSONObject();
        extras.put("type", "image");
        share.setExtra(extras.toJSONString());
        share.show(context, requestCode);
    }

    @Override
    public void sendNotificationDetailed(final Context context, final String title, final String content, final String imageUrl, final String target, final String templateId, final JSONObject templateParams, final JSONArray array, final int requestCode) {
        UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
        // If ServiceManager gives no UserManager, nothing is shared and no callback is registered.
        if (userManager != null) {
            JSONObject extras = new JSONObject();
            extras.put("type", "tao");
            final OnekeyUrlShare share = new OnekeyTaoShare().setTitle(title).setDescription(content).setKeyImageUrl(imageUrl).setUrl(target).setTemplateId(templateId).setExtra(extras.toJSONString());
            // A logged-in user shares at once. Otherwise the callback is added before
            // refreshUserInfo starts, so a result that arrives during the refresh can still find
            // it.
            if (userManager.isLogin()) {
                shareUrlWithParams(context, share, templateParams, requestCode);
            } else {
                userManager.addLoginCallback(new ShareLoginCallback(this, userManager, context, share, templateParams, requestCode));
                userManager.refreshUserInfo(AppContext.getApplication());
            }
        }

    }

    /**
     * Writes userId and addrCode into templateParams in place, replacing any values under those
     * keys, then shows the share with the JSON string. For example, {"sku":"1"} becomes
     * {"sku":"1","userId":…,"addrCode":…}, and null becomes an object holding only those two keys.
     * The caller's object is changed, not copied.
     */
    public final void shareUrlWithParams(Context context, OnekeyUrlShare share, JSONObject templateParams, int requestCode) {
        if (templateParams == null) {
            templateParams = new JSONObject();
        }

        templateParams.put("userId", LoginSessionHolder.getInstance().getUserId());
        templateParams.put("addrCode", AddressManager.getInstance().getAddressCodePath2());
        share.setTemplateParams(templateParams.toJSONString()).show(context, requestCode);
    }

    @Override
    public void dispatchEvent(Context context, JSONObject data, int requestCode) {
        // Expects {"platform":…,"type":…,"data":{…}}; a null context, data or inner data object
        // makes this a no-op.
        if (context != null && data != null) {
            JSONObject params = data.getJSONObject("data");
            if (params != null) {
                ShareSDKProxy.SubPlatform platform = null;
                String channel = data.getString("platform");
                // Only these four channel names map to a platform. Any other value leaves platform
                // null, and that null is what shareTo receives.
                if ("wxfriend".equals(channel)) {
                    platform = ShareSDKProxy.SubPlatform.WX_SESSION;
                } else if ("wxtimeline".equals(channel)) {
                    platform = ShareSDKProxy.SubPlatform.WX_TIME_LINE;
                } else if ("dingtalk".equals(channel)) {
                    platform = ShareSDKProxy.SubPlatform.DD_SESSION;
                } else if ("sms".equals(channel)) {
                    platform = ShareSDKProxy.SubPlatform.SMS;
                }

                String type = data.getString("type");
                // An unknown type shares nothing. Each known type reads its own keys from the
                // inner data: text uses text, linkCard uses title, description, image and url, and
                // image uses image.
                if ("text".equals(type)) {
                    OnekeyShare share = new OnekeyShare();
                    share.setText(params.getString("text"));
                    share.shareTo(context, platform);
                } else if ("linkCard".equals(type)) {
                    OnekeyUrlShare share = new OnekeyUrlShare();
                    share.setTitle(params.getString("title"));
                    share.setDescription(params.getString("description"));
                    share.setThumbUrl(params.getString("image"));
                    share.setUrl(params.getString("url"));
                    share.shareTo(context, platform);
                } else if ("image".equals(type)) {
                    OnekeyImageShare share = new OnekeyImageShare();
                    share.setImageUrl(params.getString("image"));
                    share.shareTo(context, platform);
                }
            }

        }
    }
}
