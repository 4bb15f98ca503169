/*
 * Shares content into the DD app through the DD share SDK. init creates the IDDShareApi from the
 * Config's context and appId. Each public share method wraps its payload in a DD message object
 * and passes it to the private share helper. The helper checks that the app is installed, adds the
 * title, the content and an optional thumbnail, and sends the request. handleIntent converts the
 * SDK's request and response callbacks into this module's BaseReq and BaseResp for the caller's
 * IEventHandler. Mini-program sharing returns false.
 */
package com.alibaba.wireless.lst.share.platform;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.alibaba.wireless.lst.share.Config;
import com.alibaba.wireless.lst.share.IShare;
import com.alibaba.wireless.lst.share.R;
import com.alibaba.wireless.lst.share.Utils;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDTextMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public class DDShare implements IShare<Config> {
    public static String TAG = "com.alibaba.wireless.lst.share.platform.DDShare";

    /**
     * Null until init runs; share, handleIntent and openApp each check for null first and then
     * return false or do nothing.
     */
    public IDDShareApi mDDShareApi;
    public Config mConfig;

    /**
     * action becomes the message title and flag its content; the uid arguments of the public
     * methods never reach here.
     */
    private boolean share(Bitmap thumb, String action, String flag, DDMediaMessage.IMediaObject iMediaObject) {
        // A missing API object and an uninstalled app are handled the same way: show the no-DD
        // toast if a Context was configured, then return false.
        if (null == mDDShareApi || !mDDShareApi.isDDAppInstalled()) {
            if (null != mConfig && null != mConfig.context) {
                Toast.makeText(mConfig.context, R.string.share_sdk_no_dd, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        DDMediaMessage ddMediaMessage = new DDMediaMessage();
        ddMediaMessage.mMediaObject = iMediaObject;
        ddMediaMessage.mTitle = action;
        ddMediaMessage.mContent = flag;
        if (null != thumb) {
            ddMediaMessage.setThumbImage(thumb);
        }

        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = ddMediaMessage;

        // The result of sendReq is returned as is; any exception it throws is printed and reported
        // as false instead of reaching the caller.
        try {
            return mDDShareApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void init(Config config) {
        mConfig = config;
        mDDShareApi = DDShareApiFactory.createDDShareApi(
                config.context, config.appId, true);
    }

    @Override
    public void uninit() {

    }

    @Override
    public void handleIntent(Intent intent, final IEventHandler eventHandler) {
        if (null != mDDShareApi && null != eventHandler) {
            // For requests only the transaction is copied; for responses errCode, errStr and
            // transaction are copied, and openId is left unset.
            mDDShareApi.handleIntent(intent, new IDDAPIEventHandler() {
                @Override
                public void onReq(com.android.dingtalk.share.ddsharemodule.message.BaseReq req) {
                    BaseReq eventReq = new BaseReq();
                    eventReq.transaction = req.mTransaction;
                    eventHandler.onReq(eventReq);
                }

                @Override
                public void onResp(com.android.dingtalk.share.ddsharemodule.message.BaseResp resp) {
                    BaseResp eventResp = new BaseResp();
                    eventResp.errCode = resp.mErrCode;
                    eventResp.errStr = resp.mErrStr;
                    eventResp.transaction = resp.mTransaction;
                    eventHandler.onResp(eventResp);
                }
            });
        }
    }

    @Override
    public boolean openApp() {
        if (null == mDDShareApi) {
            return false;
        }

        return mDDShareApi.openDDApp();
    }

    @Override
    public int getTipsLayoutResId() {
        return 0;
    }

    @Override
    public boolean shareText(String action, String flag, String text, String uid) {
        // Text shares send no thumbnail.
        DDTextMessage textObject = new DDTextMessage();
        textObject.mText = text;
        return share(null, action, flag, textObject);
    }

    @Override
    public boolean shareMiniProgram(String action, String flag, Bitmap image, String miniProgramUrl, String miniProgramId, String miniProgramPath, boolean feedback, String miniProgramVersion) {
        return false;
    }

    @Override
    public boolean shareImage(String action, String flag, Bitmap bitmap, String uid) {
        // The bitmap goes into the constructor and is also encoded by Utils.bitmap2Bytes into
        // mImageData.
        DDImageMessage imageObject = new DDImageMessage(bitmap);
        imageObject.mImageData = Utils.bitmap2Bytes(bitmap);
        return share(null, action, flag, imageObject);
    }

    @Override
    public boolean shareImage(String action, String flag, String imagePath, String uid) {
        DDImageMessage imageObject = new DDImageMessage();
        imageObject.mImagePath = imagePath;
        return share(null, action, flag, imageObject);
    }

    @Override
    public boolean shareWebpage(String action, String flag, Bitmap thumb, String url, String uid) {
        // Of the DD shares, only a webpage share forwards a thumbnail to the message.
        DDWebpageMessage webpageObject = new DDWebpageMessage();
        webpageObject.mUrl = url;
        return share(thumb, action, flag, webpageObject);
    }

}
