/*
 * Keeps one shared instance that caches up to nine decoded drawables keyed by media path and opens
 * the multi-pick gallery screen. The get, put and remove calls ignore an empty path, so empty keys
 * never reach the cache.
 */
package com.taobao.message.ui.biz.mediapick;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.LruCache;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.biz.mediapick.view.MultiPickGalleryActivity;
import com.taobao.message.uikit.media.MediaPicker;

/**
 * 多媒体弹出服务
 */
public class IMMediaPickService implements MediaPicker {
    public static final String TAG = "IMMediaPickService";
    /**
     * Built eagerly when the class loads, so getInstance always returns this same object and every
     * caller shares one cache.
     */
    public static final IMMediaPickService instance = new IMMediaPickService();

    public static final IMMediaPickService getInstance() {
        return instance;
    }

    //核心存放缓存内容的地方。是个单例的类
    @SuppressLint("NewApi")
    public LruCache<String, BitmapDrawable> drawableLruCache = new LruCache<String, BitmapDrawable>(9);

    @Override
    public BitmapDrawable checkCacheFromMediaPick(String path) {
        if(TextUtils.isEmpty(path)){
            return null;
        }
        return drawableLruCache.get(path);
    }

    @SuppressLint("NewApi")
    @Override
    public void cleanCacheFromMediaPick() {
        MessageLog.e(TAG,"清理缓存");
        drawableLruCache.evictAll();
    }

    @SuppressLint("NewApi")
    @Override
    public void putCacheFromMediaPick(String path, BitmapDrawable drawable) {
        // The log runs before the empty-path check, so rejected keys are logged too.
        MessageLog.e(TAG,"增加缓存 key="+path);

        if(TextUtils.isEmpty(path)){
            return;
        }

        // Android's LruCache rejects a null value with a NullPointerException, so the drawable
        // must be non-null.
        drawableLruCache.put(path, drawable);
    }

    @Override
    public void removeCacheFromMediaPick(String path) {
        if(TextUtils.isEmpty(path)){
            return;
        }

        drawableLruCache.remove(path);
    }

    @Override
    public void startMediaPickActivity(Activity activity, int requestCode, Intent intent) {
        // setClass replaces any target component already on the intent, while its extras are kept
        // and passed to the gallery; the result comes back to the activity's onActivityResult with
        // requestCode.
        intent.setClass(activity,MultiPickGalleryActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
