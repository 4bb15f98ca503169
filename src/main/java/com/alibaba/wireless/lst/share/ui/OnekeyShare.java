/*
 * Builds up one ShareParams instance; every setter writes into it and returns this for chaining.
 * shareTo looks the platform up in ShareSDK's platform table and hands the params to ShareTool,
 * which creates the share instance and then performs the share. show instead serializes the params
 * to JSON and starts ShareActivity with a list of platform names to choose from.
 */
package com.alibaba.wireless.lst.share.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.share.IShare;
import com.alibaba.wireless.lst.share.ShareParams;
import com.alibaba.wireless.lst.share.ShareSDK;
import com.alibaba.wireless.lst.share.ShareSDKProxy;

public class OnekeyShare {

    /**
     * Public and written to in place by the wrapper classes, and read directly by
     * OnekeyOrderShare; any change made before a share call is what gets shared.
     */
    public ShareParams mParams;

    public OnekeyShare() {
        mParams = new ShareParams();
    }

    public OnekeyShare setCardDesc(String cardDesc) {
        mParams.cardDesc = cardDesc;
        return this;
    }

    public OnekeyShare setCardTemplateId(String cardTemplateId) {
        mParams.cardTemplateId = cardTemplateId;
        return this;
    }

    public OnekeyShare setDescription(String description) {
        mParams.description = description;
        return this;
    }

    public OnekeyShare setExtra(String extra) {
        mParams.extra = extra;
        return this;
    }

    public OnekeyShare setImagePath(String imagePath) {
        mParams.imagePath = imagePath;
        return this;
    }

    /**
     * Stores into the image field, not imagePath; a local file path goes through setImagePath.
     */
    public OnekeyShare setKeyImageUrl(String keyImageUrl) {
        mParams.image = keyImageUrl;
        return this;
    }

    public OnekeyShare setMiniProgramParams(ShareParams.MiniProgramParams params){
        mParams.miniProgramParams = params;
        return this;
    }

    public OnekeyShare setSubTitle(String subTitle) {
        mParams.subTitle = subTitle;
        return this;
    }

    public OnekeyShare setTemplateId(String templateId) {
        mParams.templateId = templateId;
        return this;
    }

    public OnekeyShare setTemplateParams(String templateParams) {
        mParams.templateParams = templateParams;
        return this;
    }

    public OnekeyShare setText(String text) {
        mParams.text = text;
        return this;
    }

    public OnekeyShare setThumb(String thumbPath) {
        mParams.thumbPath = thumbPath;
        return this;
    }

    public OnekeyShare setTitle(String title) {
        mParams.title = title;
        return this;
    }

    public OnekeyShare setUrl(String url) {
        mParams.url = url;
        return this;
    }

    public void shareTo(Context context, ShareSDKProxy.SubPlatform platform) {
        // The platform enum keys the lookup, and the same platformInfo is used both to build the
        // share instance and to perform the share.
        ShareSDKProxy.PlatformInfo platformInfo = ShareSDK.getPlatformInfos().get(platform);

        IShare iShare = ShareTool.getShareInstance(context, mParams, platformInfo);
        ShareTool.share(context, iShare, mParams, platformInfo);
    }

    public void show(final Context context, final int requestCode) {
        show(context,requestCode,null);
    }

    /**
     * The extras are the params as a JSON string under "params" and the platform names under
     * "sub_platform". A null platforms array defaults to WX_SESSION, WX_TIME_LINE, DD_SESSION and
     * COPY_LINK, in that order.
     */
    public void show(final Context context,final int requestCode,final String[] platforms) {
        Intent intent = new Intent(context, ShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("params", JSON.toJSONString(mParams));
        String[] sharePlatforms;
        if(platforms == null){
            sharePlatforms = new String[] {
                    ShareSDKProxy.SubPlatform.WX_SESSION.name(),
                    ShareSDKProxy.SubPlatform.WX_TIME_LINE.name(),
                    ShareSDKProxy.SubPlatform.DD_SESSION.name(),
                    ShareSDKProxy.SubPlatform.COPY_LINK.name()
            };
        }else {
            sharePlatforms = platforms;
        }
        bundle.putStringArray("sub_platform", sharePlatforms);
        intent.putExtras(bundle);
        // requestCode takes effect only when context is an Activity; from any other Context the
        // screen is started without a result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }
}
