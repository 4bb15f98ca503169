/*
 * Routes text, image and webpage shares to the openSelectChatPage method of the
 * ContractShareCallback registered on ShareSDK. Only the uid is passed on, and the shared content
 * is discarded. The Context that init captures is held weakly and is not read by any method here.
 * Mini-program sharing and openApp return false, and uninit and handleIntent do nothing.
 */
package com.alibaba.wireless.lst.share.platform;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.alibaba.wireless.lst.share.Config;
import com.alibaba.wireless.lst.share.IShare;
import com.alibaba.wireless.lst.share.ShareSDK;

import java.lang.ref.WeakReference;

public class ContractShare implements IShare<Config> {

    /**
     * Set only when init receives a Config with a non-null context; otherwise it stays null.
     */
    public WeakReference<Context> mWeakRefContext;

    /**
     * Returns false when no callback is registered with ShareSDK. Otherwise the result is whatever
     * the callback reports for the uid, which may itself be null.
     */
    private boolean openContractList(String uid) {
        ShareSDK.ContractShareCallback callback = ShareSDK.getContractShareCallback();
        if (null != callback) {
            return callback.openSelectChatPage(uid);
        }
        return false;
    }

    @Override
    public void init(Config config) {
        if (null != config && null != config.context) {
            mWeakRefContext = new WeakReference<Context>(config.context);
        }
    }

    @Override
    public void uninit() {

    }

    @Override
    public void handleIntent(Intent intent, IEventHandler eventHandler) {

    }

    @Override
    public boolean openApp() {
        return false;
    }

    @Override
    public boolean shareText(String action, String flag, String text, String uid) {
        return openContractList(uid);
    }

    @Override
    public boolean shareImage(String action, String flag, Bitmap bitmap, String uid) {
        return openContractList(uid);
    }

    @Override
    public boolean shareImage(String action, String flag, String imagePath, String uid) {
        return openContractList(uid);
    }

    @Override
    public boolean shareMiniProgram(String action, String flag, Bitmap image, String miniProgramUrl, String miniProgramId, String miniProgramPath, boolean feedback, String miniProgramVersion) {
        return false;
    }

    @Override
    public boolean shareWebpage(String action, String flag, Bitmap thumb, String url, String uid) {
        return openContractList(uid);
    }

    @Override
    public int getTipsLayoutResId() {
        return 0;
    }
}
