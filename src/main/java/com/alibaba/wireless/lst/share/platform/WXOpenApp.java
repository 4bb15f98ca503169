/*
 * A WX variant in which every share call ignores its content and just launches the WX app through
 * the inherited openApp. That method shows the no-WX toast and returns false if the app is missing
 * or init has not run.
 */
package com.alibaba.wireless.lst.share.platform;

import android.graphics.Bitmap;

import com.alibaba.wireless.lst.share.R;

public class WXOpenApp extends WXShare {
    @Override
    public int getTipsLayoutResId() {
        // Returns a real layout resource, whereas ContractShare, CopyShare, DDShare, SMSShare and
        // WXShare return 0.
        return R.layout.share_sdk_layout_open_app_tips;
    }

    @Override
    public boolean shareText(String action, String flag, String text, String openId) {
        return openApp();
    }

    @Override
    public boolean shareWebpage(String action, String flag, Bitmap thumb, String url, String openId) {
        return openApp();
    }

    @Override
    public boolean shareMiniProgram(String action, String flag, Bitmap image, String miniProgramUrl, String miniProgramId, String miniProgramPath, boolean feedback, String miniProgramVersion) {
        return openApp();
    }

    @Override
    public boolean shareImage(String action, String flag, Bitmap bitmap, String openId) {
        return openApp();
    }

    @Override
    public boolean shareImage(String action, String flag, String imagePath, String openId) {
        return openApp();
    }
}
