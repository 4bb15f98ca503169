/*
 * Abstract base for the WX targets: each subclass decides which WXScene its share calls use. init
 * creates the IWXAPI with the application Context and registers the appId, and uninit unregisters
 * it. The public helpers wrap text, webpages, images or mini programs in SDK objects and pass them
 * to the private share method. That method checks that the app is installed, builds a
 * WXMediaMessage with an optional size-limited thumbnail, sets the scene and sends the request.
 * handleIntent converts SDK callbacks into this module's BaseReq and BaseResp.
 */
package com.alibaba.wireless.lst.share.platform;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.alibaba.wireless.lst.share.Config;
import com.alibaba.wireless.lst.share.IShare;
import com.alibaba.wireless.lst.share.R;
import com.alibaba.wireless.lst.share.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class WXShare implements IShare<Config> {
    public static String TAG = "com.alibaba.wireless.lst.share.platform.WXShare";

    /**
     * Null until init runs; share and openApp treat null like an uninstalled app.
     */
    public IWXAPI mWXAPI;
    public Config mConfig;

    /**
     * This is the default path for every kind of content except mini programs, which pass a limit
     * of 128 instead of 32.
     */
    private boolean share(String title, String flag, Bitmap thumb, WXMediaMessage.IMediaObject iMediaObject, WXScene wxScene) {
        return share(title, flag, thumb, iMediaObject, wxScene, 32);
    }

    /**
     * limitSize is passed to Utils.bitmap2BytesWithLimit only when a thumbnail is given; title and
     * flag become the message title and description.
     */
    private boolean share(String title, String flag, Bitmap thumb, WXMediaMessage.IMediaObject iMediaObject, WXScene wxScene, int limitSize) {
        if (null == mWXAPI || !mWXAPI.isWXAppInstalled()) {
            if (null != mConfig && null != mConfig.context) {
                Toast.makeText(mConfig.context, R.string.share_sdk_no_wx, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        msg.description = flag;
        msg.mediaObject = iMediaObject;
        if (null != thumb) {
            msg.thumbData = Utils.bitmap2BytesWithLimit(thumb, limitSize);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // A null wxScene matches neither branch and leaves req.scene at the request object's
        // default.
        if (wxScene == WXScene.TIME_LINE) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if (wxScene == WXScene.SESSION) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        // The result of sendReq is returned as is; any exception it throws is printed and reported
        // as false.
        try {
            return mWXAPI.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void init(Config config) {
        mConfig = config;
        // The SDK receives the application Context, while mConfig keeps the original Context for
        // toasts; registerApp then runs with the same appId.
        mWXAPI = WXAPIFactory.createWXAPI(
                config.context.getApplicationContext(), config.appId, true);
        if (null != mWXAPI) {
            mWXAPI.registerApp(config.appId);
        }
    }

    @Override
    public void uninit() {
        // Counterpart of the registerApp call in init; mWXAPI itself is not cleared.
        if (null != mWXAPI) {
            mWXAPI.unregisterApp();
        }
    }

    @Override
    public void handleIntent(Intent intent, final IEventHandler eventHandler) {
        if (null != mWXAPI && null != eventHandler) {
            // Unlike DDShare, this copies openId on both requests and responses along with the
            // transaction and error fields.
            mWXAPI.handleIntent(intent, new IWXAPIEventHandler() {
                @Override
                public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {
                    BaseReq eventReq = new BaseReq();
                    eventReq.openId = req.openId;
                    eventReq.transaction = req.transaction;
                    eventHandler.onReq(eventReq);
                }

                @Override
                public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
                    BaseResp eventResp = new BaseResp();
                    eventResp.errCode = resp.errCode;
                    eventResp.errStr = resp.errStr;
                    eventResp.openId = resp.openId;
                    eventResp.transaction = resp.transaction;
                    eventHandler.onResp(eventResp);
                }
            });
        }
    }

    @Override
    public boolean openApp() {
        // Uses the same install check and toast as share, so WXOpenApp, which routes every share
        // here, shows the toast too.
        if (null == mWXAPI || !mWXAPI.isWXAppInstalled()) {
            if (null != mConfig && null != mConfig.context) {
                Toast.makeText(mConfig.context, R.string.share_sdk_no_wx, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        return mWXAPI.openWXApp();
    }

    @Override
    public int getTipsLayoutResId() {
        return 0;
    }

    public boolean shareText(String action, String flag, String text, WXScene wxScene) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        return share(action, flag, null, textObject, wxScene);
    }

    public boolean shareWebpage(String action, String flag, Bitmap thumb, String url, WXScene wxScene) {
        WXWebpageObject webpageObject = new WXWebpageObject(url);
        return share(action, flag, thumb, webpageObject, wxScene);
    }

    public boolean shareMiniProgram(String action, String flag, Bitmap image, String miniProgramUrl, String miniProgramId, String miniProgramPath, boolean feedback, String miniProgramVersion, WXScene wxScene) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = miniProgramUrl; // 兼容低版本的网页链接
        miniProgram.userName = miniProgramId;     // 小程序原始id
        miniProgram.withShareTicket = feedback;
        miniProgram.path = miniProgramPath;            // 小程序页面路径

        // The comparison is case-sensitive: "Test" gives 1, "Preview" gives 2, and "test", null or
        // any other value gives 0.
        if ("Test".equals(miniProgramVersion)) {                    // 1：开发版
            miniProgram.miniprogramType = 1;
        } else if ("Preview".equals(miniProgramVersion)) {                // 2：体验版
            miniProgram.miniprogramType = 2;
        } else {
            miniProgram.miniprogramType = 0;      // 0：正式版
        }
        // Mini programs pass 128 instead of the default limit of 32 to the thumbnail encoder.
        return share(action, flag, image, miniProgram, wxScene, 128);
    }

    public boolean shareImage(String action, String flag, Bitmap bitmap, WXScene wxScene) {
        // Image shares carry no separate thumbnail; the bitmap goes only into WXImageObject.
        WXImageObject imageObject = new WXImageObject(bitmap);
        return share(action, flag, null, imageObject, wxScene);
    }

    public boolean shareImage(String action, String flag, String imagePath, WXScene wxScene) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(imagePath);
        return share(action, flag, null, imageObject, wxScene);
    }

    /**
     * In share, TIME_LINE maps to WXSceneTimeline and SESSION to WXSceneSession; each concrete
     * subclass passes a fixed value.
     */
    public enum WXScene {
        TIME_LINE,
        SESSION
    }
}
