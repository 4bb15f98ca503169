/*
 * Wraps OnekeyShare for link shares and supplies an optional thumbnail from a local path or from a
 * downloaded URL before sharing. Text setters forward to mOnekeyShare at once, while the thumbnail
 * sources stay in this class until shareTo or show decides which one to use. The thumb path wins
 * over the thumb URL, and with neither set the share goes ahead without a thumbnail. A URL is
 * fetched by DefaultImageDownloader into the default image cache file and sharing resumes in the
 * success callback; a failed download shows a toast and shares nothing.
 */
package com.alibaba.wireless.lst.share.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.wireless.lst.share.R;
import com.alibaba.wireless.lst.share.ShareSDKProxy;
import com.alibaba.wireless.lst.share.downloader.DefaultImageDownloader;
import com.alibaba.wireless.lst.share.downloader.IImageDownloader;
import com.alibaba.wireless.lst.share.utils.FileUtil;

import java.lang.ref.WeakReference;

public class OnekeyUrlShare {

    /**
     * Holds every parameter except the thumbnail sources; OnekeyOrderShare reads its params
     * directly.
     */
    public OnekeyShare mOnekeyShare;
    /**
     * Local thumbnail file; when non-empty, mThumbUrl is never fetched.
     */
    public String mThumbPath;
    public String mThumbUrl;

    public OnekeyUrlShare() {
        mOnekeyShare = new OnekeyShare();
    }

    public OnekeyUrlShare setCardDesc(String cardDesc) {
        mOnekeyShare.setCardDesc(cardDesc);
        return this;
    }

    public OnekeyUrlShare setCardTemplateId(String cardTemplateId) {
        mOnekeyShare.setCardTemplateId(cardTemplateId);
        return this;
    }

    public OnekeyUrlShare setDescription(String description) {
        mOnekeyShare.setDescription(description);
        return this;
    }

    public OnekeyUrlShare setExtra(String extra) {
        mOnekeyShare.setExtra(extra);
        return this;
    }

    public OnekeyUrlShare setKeyImageUrl(String keyImageUrl) {
        mOnekeyShare.setKeyImageUrl(keyImageUrl);
        return this;
    }

    public OnekeyUrlShare setSubTitle(String subTitle) {
        mOnekeyShare.setSubTitle(subTitle);
        return this;
    }

    public OnekeyUrlShare setTemplateId(String templateId) {
        mOnekeyShare.setTemplateId(templateId);
        return this;
    }

    public OnekeyUrlShare setTemplateParams(String templateParams) {
        mOnekeyShare.setTemplateParams(templateParams);
        return this;
    }

    public OnekeyUrlShare setThumbPath(String thumbPath) {
        mThumbPath = thumbPath;
        return this;
    }

    public OnekeyUrlShare setThumbUrl(String thumbUrl) {
        mThumbUrl = thumbUrl;
        return this;
    }

    public OnekeyUrlShare setTitle(String title) {
        mOnekeyShare.setTitle(title);
        return this;
    }

    public OnekeyUrlShare setUrl(String url) {
        mOnekeyShare.setUrl(url);
        return this;
    }

    public void shareTo(final Context context, final ShareSDKProxy.SubPlatform platform) {
        if (!TextUtils.isEmpty(mThumbPath)) {
            mOnekeyShare.setThumb(mThumbPath);
            mOnekeyShare.shareTo(context, platform);
        } else if (!TextUtils.isEmpty(mThumbUrl)) {
            // Only a weak reference reaches the callbacks. If the Context is collected before the
            // download ends, neither the share nor the failure toast happens.
            final WeakReference<Context> refContext = new WeakReference<Context>(context);
            DefaultImageDownloader downloader = new DefaultImageDownloader();
            downloader.download(context, mThumbUrl, FileUtil.getDefaultImageCacheFile(context), new IImageDownloader.OnImageDownloadListener() {
                // There is no progress toast here, unlike the image download in OnekeyImageShare.
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String key) {
                    Context refCtx = refContext.get();
                    if (null != refCtx) {
                        // The downloader's result string becomes the thumbnail path. mThumbPath
                        // stays empty, so every call with only a URL set downloads again.
                        mOnekeyShare.setThumb(key);
                        // The dereferenced refCtx is used here, so the anonymous class holds no
                        // strong reference to context.
                        mOnekeyShare.shareTo(refCtx, platform);
                    }
                }

                @Override
                public void onFailed(String error) {
                    Context refCtx = refContext.get();
                    if (null != refCtx) {
                        Toast.makeText(refCtx, R.string.share_sdk_download_image_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // With neither thumbnail source set, the link is still shared, just without a
            // thumbnail, rather than nothing happening.
            mOnekeyShare.shareTo(context, platform);
        }
    }

    /**
     * Mirrors the thumbnail choice in shareTo but ends in the picker screen. OnekeyOrderShare
     * overrides this method and bypasses all of it.
     */
    public void show(final Context context, final int requestCode) {
        if (!TextUtils.isEmpty(mThumbPath)) {
            mOnekeyShare.setThumb(mThumbPath);
            mOnekeyShare.show(context, requestCode);
        } else if (!TextUtils.isEmpty(mThumbUrl)) {
            final WeakReference<Context> refContext = new WeakReference<Context>(context);
            DefaultImageDownloader downloader = new DefaultImageDownloader();
            downloader.download(context, mThumbUrl, FileUtil.getDefaultImageCacheFile(context), new IImageDownloader.OnImageDownloadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String key) {
                    Context refCtx = refContext.get();
                    if (null != refCtx) {
                        mOnekeyShare.setThumb(key);
                        // refCtx is used here, as in shareTo.
                        mOnekeyShare.show(refCtx, requestCode);
                    }
                }

                @Override
                public void onFailed(String error) {
                    Context refCtx = refContext.get();
                    if (null != refCtx) {
                        Toast.makeText(refCtx, R.string.share_sdk_download_image_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // As in shareTo, a missing thumbnail does not block the picker screen.
            mOnekeyShare.show(context, requestCode);
        }
    }
}
