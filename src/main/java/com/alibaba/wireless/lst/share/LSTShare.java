/*
 * Keeps one IShare per scene for this object and forwards text, image and webpage shares to it.
 * init gets the instance from ShareFactory, which caches it for the whole process, and stores it
 * only when both scene and instance are non-null. Each share method returns false if no instance
 * is registered for the scene. Otherwise it returns that instance's result, passing null as the
 * last argument.
 */
package com.alibaba.wireless.lst.share;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Android 分享模块封装类
 */
@Deprecated
public class LSTShare {

    public Map<ShareFactory.Scene, IShare> mMapScene2ShareInstance = new HashMap<>();

    /**
     * A scene that was never registered through init gives null.
     */
    private IShare getShareInstance(ShareFactory.Scene scene) {
        if (mMapScene2ShareInstance.containsKey(scene)) {
            return mMapScene2ShareInstance.get(scene);
        }
        return null;
    }

    /**
     * Calling init again for a scene returns the factory's cached instance, so the second config
     * is never applied.
     */
    public void init(ShareFactory.Scene scene, Config config) {
        IShare iShare = ShareFactory.createShareInstance(scene, config);
        if (scene != null && iShare != null) {
            mMapScene2ShareInstance.put(scene, iShare);
        }
    }

    public boolean shareText(String title, String desc, String description, ShareFactory.Scene scene) {
        boolean result = false;
        if (getShareInstance(scene) != null) {
            result = getShareInstance(scene).shareText(title, desc, description, null);
        }
        return result;
    }


    public boolean shareImage(String title, String description, Bitmap bitmap, ShareFactory.Scene scene) {
        boolean result = false;
        if (getShareInstance(scene) != null) {
            result = getShareInstance(scene).shareImage(title, description, bitmap, null);
        }
        return result;
    }


    public boolean shareWebpage(String title, String description, Bitmap thumbData, String url, ShareFactory.Scene scene) {
        boolean result = false;
        if (getShareInstance(scene) != null) {
            result = getShareInstance(scene).shareWebpage(title, description, thumbData, url, null);
        }
        return result;
    }
}
