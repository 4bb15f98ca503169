/*
 * Collects share text through a wrapped OnekeyShare and supplies it an image, either from a local
 * path or by downloading a URL first. Setters fill the fields or forward to mOnekeyShare. shareTo
 * sends straight to one platform and show opens the platform picker, and both choose the image the
 * same way. A local path wins when both are set. With neither set, both methods return without
 * sharing or showing anything. Downloads run through DefaultImageDownloader into the default image
 * cache file, and the share continues in the success callback.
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

public class OnekeyImageShare {

    /**
     * Holds the share parameters; title, description and extra go into it at once, while the image
     * is copied in only when shareTo or show runs.
     */
    public OnekeyShare mOnekeyShare;
    /**
     * Local image file; when non-empty it takes priority and mImageUrl is not fetched.
     */
    public String mImagePath;
    public String mImageUrl;

    public OnekeyImageShare() {
        mOnekeyShare = new OnekeyShare();
    }

    public OnekeyImageShare setDescription(String description) {
        mOnekeyShare.setDescription(description);
        return this;
    }

    public OnekeyImageShare setExtra(String extra) {
        mOnekeyShare.setExtra(extra);
        return this;
    }

    public OnekeyImageShare setImagePath(String imagePath) {
        mImagePath = imagePath;
        return this;
    }

    public OnekeyImageShare setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
        return this;
    }

    public OnekeyImageShare setTitle(String title) {
        mOnekeyShare.setTitle(title);
        return this;
    }

    public void shareTo(final Context context, final ShareSDKProxy.SubPlatform platform) {
        // Branch order sets the priority: a non-empty path is used as is, and the URL branch is
        // reached only when the path is empty.
        if (!TextUtils.isEmpty(mImagePath)) {
            mOnekeyShare.setImagePath(mImagePath);
            mOnekeyShare.shareTo(context, platform);
        } else if (!TextUtils.isEmpty(mImageUrl)) {
            // Only a weak reference reaches the callbacks. If the Context is gone by the time the
            // download reports back, it gets no toast and no share, and the request is dropped
            // silently.
            final WeakReference<Context> refContext = new WeakReference<Context>(context);
            DefaultImageDownloader downloader = new DefaultImageDownloader();
            downloader.download(context, mImageUrl, FileUtil.getDefaultImageCacheFile(context), new IImageDownloader.OnImageDownloadListener() {
                @Override
                public void onStart() {

                    // onStart shows a progress toast, which the thumbnail download in
                    // OnekeyUrlShare does not.
                    Context refCtx = refContext.get();
                    if (null != refCtx) {
                        Toast.makeText(refCtx, R.string.share_sdk_downloading_image, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(String key) {
                    Context refCtx = refContext.get();
                    if (null != refCtx) {
                        // The string handed to onSuccess becomes the image path. mImagePath stays
                        // empty, so a later call with only a URL set downloads again.
                        mOnekeyShare.setImagePath(key);
                        // This passes the dereferenced refCtx. The anonymous listener holds no
                        // strong reference to context, so the weak check above guards the call.
                        mOnekeyShare.shareTo(refCtx, platform);
                    }
                }

                @Override
                public void onFailed(String error) {
                    Context refCtx = refContext.get();
                    if (null != refCtx) {
                        // On failure only a toast is shown; nothing is shared and no state
                        // changes.
                        Toast.makeText(refCtx, R.string.share_sdk_download_image_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Uses the same path-then-URL choice as shareTo, but ends in the picker screen and passes
     * requestCode through once the image is ready.
     */
    public void show(final Context context, final int requestCode) {
        if (!TextUtils.isEmpty(mImagePath)) {
            mOnekeyShare.setImagePath(mImagePath);
            mOnekeyShare.show(context, requestCode);
        } else if (!TextUtils.isEmpty(mImageUrl)) {
            final WeakReference<Context> refContext = new WeakReference<Context>(context);
            DefaultImageDownloader downloader = new DefaultImageDownloader();
            downloader.download(context, mImageUrl, FileUtil.getDefaultImageCacheFile(context), new IImageDownloader.OnImageDownloadListener() {
                @Override
                public void onStart() {

                    Context refCtx = refContext.get();
                    if (null != refCtx) {
                        Toast.makeText(refCtx, R.string.share_sdk_downloading_image, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(String key) {
                    Context refCtx = refContext.get();
                    if (null != refCtx) {
                        mOnekeyShare.setImagePath(key);
                        // Like shareTo, this uses the dereferenced refCtx.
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
        }
    }
}
