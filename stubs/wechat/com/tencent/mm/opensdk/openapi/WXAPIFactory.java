// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): makes the API. WeChat counts as installed when its package has a launcher; a share request
// goes to it as an ACTION_SEND intent (text, page or mini program link, or image path); an answer intent
// carrying the SDK's extras is passed to the handler.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {
    public static final String WX_PACKAGE = "com.tencent.mm";
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    public static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    public static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    public static final String EXTRA_OPEN_ID = "_wxapi_baseresp_openId";

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return isWXAppInstalled();
            }

            @Override
            public void unregisterApp() {
                registered = null;
            }

            @Override
            public boolean isWXAppInstalled() {
                return context.getPackageManager().getLaunchIntentForPackage(WX_PACKAGE) != null;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof SendMessageToWX.Req) || registered == null || !isWXAppInstalled()) {
                    return false;
                }
                WXMediaMessage message = ((SendMessageToWX.Req) req).message;
                if (message == null || message.mediaObject == null) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(WX_PACKAGE);
                intent.putExtra(EXTRA_TRANSACTION, req.transaction);
                intent.putExtra(Intent.EXTRA_SUBJECT, message.title);
                WXMediaMessage.IMediaObject object = message.mediaObject;
                if (object instanceof WXTextObject) {
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, ((WXTextObject) object).text);
                } else if (object instanceof WXWebpageObject) {
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, ((WXWebpageObject) object).webpageUrl);
                } else if (object instanceof WXMiniProgramObject) {
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, ((WXMiniProgramObject) object).webpageUrl);
                } else if (object instanceof WXImageObject && ((WXImageObject) object).imagePath != null) {
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(((WXImageObject) object).imagePath));
                } else {
                    return false;
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (RuntimeException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                resp.openId = intent.getStringExtra(EXTRA_OPEN_ID);
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean openWXApp() {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(WX_PACKAGE);
                if (launch == null) {
                    return false;
                }
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
                return true;
            }
        };
    }
}
