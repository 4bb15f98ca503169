// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule): makes the share API. DingTalk counts as installed when its package has a launcher; a share
// request goes to it as an ACTION_SEND intent (text, page link or image path); an answer intent carrying
// the SDK's extras is passed to the handler.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDTextMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public class DDShareApiFactory {
    public static final String DD_PACKAGE = "com.alibaba.android.rimet";
    public static final String EXTRA_ERR_CODE = "_dd_errcode";
    public static final String EXTRA_ERR_STR = "_dd_errstr";
    public static final String EXTRA_TRANSACTION = "_dd_transaction";

    public static IDDShareApi createDDShareApi(final Context context, final String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public boolean isDDAppInstalled() {
                return context.getPackageManager().getLaunchIntentForPackage(DD_PACKAGE) != null;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof SendMessageToDD.Req) || !isDDAppInstalled()) {
                    return false;
                }
                DDMediaMessage message = ((SendMessageToDD.Req) req).mMediaMessage;
                if (message == null || message.mMediaObject == null) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(DD_PACKAGE);
                intent.putExtra(EXTRA_TRANSACTION, req.mTransaction);
                intent.putExtra(Intent.EXTRA_SUBJECT, message.mTitle);
                DDMediaMessage.IMediaObject object = message.mMediaObject;
                if (object instanceof DDTextMessage) {
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, ((DDTextMessage) object).mText);
                } else if (object instanceof DDWebpageMessage) {
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, ((DDWebpageMessage) object).mUrl);
                } else if (object instanceof DDImageMessage && ((DDImageMessage) object).mImagePath != null) {
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(((DDImageMessage) object).mImagePath));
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
            public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.mErrCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                resp.mErrStr = intent.getStringExtra(EXTRA_ERR_STR);
                resp.mTransaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean openDDApp() {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(DD_PACKAGE);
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
