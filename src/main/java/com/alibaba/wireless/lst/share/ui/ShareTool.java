/*
 * Turns a PlatformInfo into an IShare through ShareFactory, then pushes ShareParams into it. It
 * picks a text, mini-program, webpage, image or open-app share in that priority order. Creating an
 * instance also tags shareParams.url per platform through Utils.appendTraceLog; for IM_CONTRACT it
 * builds card JSON, stores it in MemoryCache and puts the returned key in shareKey. Thumbnails are
 * decoded from a file with power-of-two downsampling, or drawn from the app icon when no path is
 * given.
 */
package com.alibaba.wireless.lst.share.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.share.Config;
import com.alibaba.wireless.lst.share.IShare;
import com.alibaba.wireless.lst.share.R;
import com.alibaba.wireless.lst.share.ShareFactory;
import com.alibaba.wireless.lst.share.ShareParams;
import com.alibaba.wireless.lst.share.ShareSDK;
import com.alibaba.wireless.lst.share.ShareSDK.OnShareListener;
import com.alibaba.wireless.lst.share.ShareSDKProxy.PlatformInfo;
import com.alibaba.wireless.lst.share.ShareSDKProxy.SubPlatform;
import com.alibaba.wireless.lst.share.Utils;

import app.util3.HostConfig;
import app.util3.MemoryCache;

public class ShareTool {

    /**
     * Compared with cardTemplateId in writeToMemory to choose the card's preview and button
     * fields.
     */
    public static final String TEMPLATE_ID_DETAIL = "1569484168349";
    public static final String TEMPLATE_ID_ORDER = "1570806919454";

    /**
     * Doubles the factor while both halved dimensions divided by it stay at or above the request.
     * Example: a 4000x3000 source with a 500x500 request halves to 2000x1500, giving factor 2,
     * then 4; at 4, 1500/4 = 375 is below 500, so 4 is returned and the decode is 1000x750. A
     * source already within the request returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Fills the bitmap with white before drawing, so transparent areas come out white. Opaque
     * drawables get RGB_565; all others get ARGB_8888.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(
                width,
                height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Same as getThumb, but sized by share_sdk_image_size instead of the thumb dimension.
     */
    public static Bitmap getMiniProgThumb(Context context, String imagePath) {
        int thumbSize = context.getResources().getDimensionPixelSize(R.dimen.share_sdk_image_size);
        return getThumb(context, imagePath, thumbSize);
    }

    /**
     * Returns null for a null context or platform, and for sub-platforms with no case here. Each
     * case except WX_OPEN_APP appends a trace tag to shareParams.url, changing the caller's
     * object.
     */
    public static IShare getShareInstance(Context context, ShareParams shareParams, PlatformInfo platformInfo) {
        IShare tmpShare = null;
        if (platformInfo == null || context == null) {
            return tmpShare;
        }
        Config shareConfig = new Config(context, platformInfo.appKey);
        switch (platformInfo.subPlatform) {
            case WX_OPEN_APP:
                tmpShare = ShareFactory.createShareInstance(ShareFactory.Scene.WX_OPEN_APP, shareConfig);
                break;
            case WX_SESSION:
                if (shareParams != null) {
                    shareParams.url = Utils.appendTraceLog(shareParams.url, "__share__wxfriend");
                }
                tmpShare = ShareFactory.createShareInstance(ShareFactory.Scene.WX_SESSION, shareConfig);
                break;
            case WX_TIME_LINE:
                if (shareParams != null) {
                    shareParams.url = Utils.appendTraceLog(shareParams.url, "__share__wxtimeline");
                }
                tmpShare = ShareFactory.createShareInstance(ShareFactory.Scene.WX_TIME_LINE, shareConfig);
                break;
            case DD_SESSION:
                if (shareParams != null) {
                    shareParams.url = Utils.appendTraceLog(shareParams.url, "__share__dingtalk");
                }
                tmpShare = ShareFactory.createShareInstance(ShareFactory.Scene.DD_SESSION, shareConfig);
                break;
            case COPY_LINK:
                if (shareParams != null) {
                    shareParams.url = Utils.appendTraceLog(shareParams.url, "__share__copylink");
                }
                tmpShare = ShareFactory.createShareInstance(ShareFactory.Scene.COPY_LINK, shareConfig);
                break;
            case SMS:
                if (shareParams != null) {
                    shareParams.url = Utils.appendTraceLog(shareParams.url, "__share__sms");
                }
                tmpShare = ShareFactory.createShareInstance(ShareFactory.Scene.SMS, shareConfig);
                break;
            case IM_CONTRACT:
                if (shareParams != null) {
                    shareParams.url = Utils.appendTraceLog(shareParams.url, "__share__contacts");
                    // Runs after the url gets its tag, so the card's v_link carries the tagged
                    // url.
                    shareParams.shareKey = writeToMemory(shareParams);
                }
                tmpShare = ShareFactory.createShareInstance(ShareFactory.Scene.IM_CONTRACT, shareConfig);
                break;
            default:
        }
        return tmpShare;
    }

    public static Bitmap getThumb(Context context, String imagePath) {
        int thumbSize = context.getResources().getDimensionPixelSize(R.dimen.share_sdk_thumb_size);
        return getThumb(context, imagePath, thumbSize);
    }

    /**
     * Decodes in two passes. The first reads only the bounds, the second decodes pixels with the
     * computed sample size. Returns null for a null path or a non-positive size.
     */
    public static Bitmap safeDecodeBitmap(String path, int reqWidth, int reqHeight) {
        if (path == null || reqWidth <= 0 || reqHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // RGB_565 uses two bytes per pixel instead of four and has no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Exactly one share kind runs, checked in this order: text, mini program, url, image, then
     * open-app for WX_OPEN_APP. Empty title and description are filled from the text or the url.
     * When no thumbnail bitmap can be made, the mini-program or webpage share is skipped, but the
     * listener call and ShareFactory.destroy still run.
     */
    public static void share(Context context, final IShare tmpShare, final ShareParams shareParams, final PlatformInfo platformInfo) {
        if (tmpShare == null || shareParams == null) {
            return;
        }
        if (!TextUtils.isEmpty(shareParams.text)) {
            if (TextUtils.isEmpty(shareParams.title)) {
                shareParams.title = shareParams.text;
            }
            if (TextUtils.isEmpty(shareParams.description)) {
                shareParams.description = shareParams.text;
            }
            tmpShare.shareText(shareParams.title, shareParams.description, shareParams.text, shareParams.shareKey);
        } else if (shareParams.miniProgramParams != null) {
            Bitmap bitmap = getMiniProgThumb(context, shareParams.thumbPath);
            if (bitmap != null) {
                tmpShare.shareMiniProgram(shareParams.title, shareParams.description, bitmap,
                        shareParams.miniProgramParams.webUrl,
                        shareParams.miniProgramParams.userName,
                        shareParams.miniProgramParams.path,
                        shareParams.miniProgramParams.withShareTicket,
                        shareParams.miniProgramParams.type);
            }
        } else if (!TextUtils.isEmpty(shareParams.url)) {
            if (TextUtils.isEmpty(shareParams.title)) {
                shareParams.title = shareParams.url;
            }
            if (TextUtils.isEmpty(shareParams.description)) {
                shareParams.description = shareParams.url;
            }
            Bitmap thumb = getThumb(context, shareParams.thumbPath);
            if (thumb != null) {
                tmpShare.shareWebpage(shareParams.title, shareParams.description, thumb, shareParams.url, shareParams.shareKey);
                // The thumb is recycled as soon as shareWebpage returns.
                thumb.recycle();
            }
        } else if (!TextUtils.isEmpty(shareParams.imagePath)) {
            tmpShare.shareImage(shareParams.title, shareParams.description, shareParams.imagePath, shareParams.shareKey);
        } else if (platformInfo != null && platformInfo.subPlatform == SubPlatform.WX_OPEN_APP) {
            tmpShare.openApp();
        }

        OnShareListener onShareListener = ShareSDK.getOnShareListener();
        if (onShareListener != null && platformInfo != null) {
            onShareListener.onShared(platformInfo.subPlatform, shareParams.title, shareParams.description, shareParams.text, shareParams.url, shareParams.thumbPath, shareParams.imagePath, shareParams.extra);
        }
        // Clears ShareFactory state after every attempt that passed the null check at the top.
        ShareFactory.destroy();
    }

    /**
     * Builds card JSON with sender, templateId, templateData and, for the two known template ids,
     * a preview label. It returns the key that MemoryCache gives for the stored object. Only the
     * detail template also gets a button title.
     */
    public static String writeToMemory(ShareParams shareParams) {
        JSONObject root = new JSONObject();
        JSONObject templateData = new JSONObject();
        templateData.put("v_title", shareParams.title);
        templateData.put("v_pic", shareParams.image);
        templateData.put("v_subTitle", shareParams.subTitle);
        templateData.put("v_desc", shareParams.cardDesc);
        if (TEMPLATE_ID_DETAIL.equals(shareParams.cardTemplateId)) {
            templateData.put("v_buttonTitle", "查看");
            root.put("preview", "[商品]");
        } else if (TEMPLATE_ID_ORDER.equals(shareParams.cardTemplateId)) {
            root.put("preview", "[订单]");
        }
        templateData.put("v_link", shareParams.url);
        // The sender is the current user id from HostConfig.
        root.put("sender", HostConfig.getUserId());
        root.put("templateId", shareParams.cardTemplateId);
        root.put("templateData", templateData);

        return MemoryCache.getInstance().putValue(root);
    }

    public static Bitmap getThumb(Context context, String thumbPath, int thumbSize) {
        // An empty or null path falls back to the application's icon, converted with
        // drawableToBitmap.
        if (!TextUtils.isEmpty(thumbPath)) {
            return safeDecodeBitmap(thumbPath, thumbSize, thumbSize);
        } else {
            ApplicationInfo info = context.getApplicationInfo();
            return drawableToBitmap(info.loadIcon(context.getPackageManager()));
        }
    }
}
