/*
 * Shares the collected link-share parameters directly to the contact scene, instead of opening the
 * picker screen the parent opens. doShare tags the URL and stores the parameters for a share key.
 * It then sends text, a web page or an image, depending on which field is filled, reports to the
 * global share listener and releases the factory instance.
 */
package com.alibaba.wireless.lst.share.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.wireless.lst.share.Config;
import com.alibaba.wireless.lst.share.IShare;
import com.alibaba.wireless.lst.share.R;
import com.alibaba.wireless.lst.share.ShareFactory;
import com.alibaba.wireless.lst.share.ShareParams;
import com.alibaba.wireless.lst.share.ShareSDK;
import com.alibaba.wireless.lst.share.ShareSDKProxy;
import com.alibaba.wireless.lst.share.Utils;

public class OnekeyOrderShare extends OnekeyUrlShare{

    public OnekeyOrderShare() {
        super();
    }

    /**
     * requestCode is unused: no screen is started and the share runs at once.
     */
    @Override
    public void show(final Context context, int requestCode) {
        doShare(context);
    }

    /**
     * Reads mOnekeyShare's params directly, so mThumbPath and mThumbUrl set on the parent are not
     * applied on this path; a thumbnail has to be in params.thumbPath already.
     */
    public void doShare(final Context context) {
        final ShareParams params = mOnekeyShare.mParams;
        Config config = new Config(context, null);
        params.url = Utils.appendTraceLog(params.url,"__share__contacts");
        // The url is tagged before writeToMemory is called, so what it receives already holds the
        // tagged URL, and params.url stays changed afterwards.
        params.shareKey = ShareTool.writeToMemory(params);

        IShare iShare = ShareFactory.createShareInstance(ShareFactory.Scene.IM_CONTRACT, config);

        // A missing share instance returns early, which skips both the listener callback and
        // ShareFactory.destroy.
        if (iShare == null) return;

        // 分享
        if (!TextUtils.isEmpty(params.text)) {
            // 如果title为空，text全部赋值给title
            if (TextUtils.isEmpty(params.title))
                params.title = params.text;
            // 如果description为空，text全部赋值给description
            if (TextUtils.isEmpty(params.description))
                params.description = params.text;
            iShare.shareText(params.title, params.description, params.text, params.shareKey);
        } else if (!TextUtils.isEmpty(params.url)) {
            // 如果title为空，url全部赋值给title
            if (TextUtils.isEmpty(params.title))
                params.title = params.url;
            // 如果description为空，url全部赋值给description
            if (TextUtils.isEmpty(params.description))
                params.description = params.url;
            // One dimension resource bounds both the width and the height of the decoded
            // thumbnail. Without a thumb path, the application's own icon is used instead.
            int miniThumbSize = context.getResources().getDimensionPixelSize(R.dimen.share_sdk_thumb_size);
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(params.thumbPath)) {
                bitmap = ShareTool.safeDecodeBitmap(params.thumbPath, miniThumbSize, miniThumbSize);
            } else {
                Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
                bitmap = ShareTool.drawableToBitmap(icon);
            }
            // If no bitmap is produced, nothing is sent, but the listener below is still called.
            // The bitmap is recycled as soon as shareWebpage returns, so that call must be
            // finished with it by then.
            if (null != bitmap) {
                iShare.shareWebpage(params.title, params.description, bitmap, params.url, params.shareKey);
                bitmap.recycle();
            }
        } else if (!TextUtils.isEmpty(params.imagePath)) {
            iShare.shareImage(params.title, params.description, params.imagePath, params.shareKey);
        }

        ShareSDK.OnShareListener listener = ShareSDK.getOnShareListener();
        if (null != listener) {
            ShareSDKProxy.SubPlatform platform = ShareSDKProxy.SubPlatform.IM_CONTRACT;
            listener.onShared(platform,params.title, params.description,
                    params.text, params.url, params.thumbPath,
                    params.imagePath, params.extra);
        }

        ShareFactory.destroy();
    }
}
