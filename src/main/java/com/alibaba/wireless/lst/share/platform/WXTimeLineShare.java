/*
 * Mirrors WXSessionShare but sends every share to the TIME_LINE scene, which share maps to
 * SendMessageToWX.Req.WXSceneTimeline. Each override forwards to the WXShare overload that takes a
 * WXScene and drops its uid argument. Passing the enum value selects the base overload, so no call
 * recurses.
 */
package com.alibaba.wireless.lst.share.platform;

import android.graphics.Bitmap;

public class WXTimeLineShare extends WXShare {
    @Override
    public boolean shareText(String action, String flag, String text, String uid) {
        return shareText(action, flag, text, WXScene.TIME_LINE);
    }

    @Override
    public boolean shareWebpage(String action, String flag, Bitmap thumb, String url, String uid) {
        return shareWebpage(action, flag, thumb, url, WXScene.TIME_LINE);
    }

    @Override
    public boolean shareMiniProgram(String action, String flag, Bitmap image, String miniProgramUrl, String miniProgramId, String miniProgramPath, boolean feedback, String miniProgramVersion) {
        return shareMiniProgram(action, flag, image, miniProgramUrl, miniProgramId, miniProgramPath, feedback, miniProgramVersion, WXScene.TIME_LINE);
    }

    @Override
    public boolean shareImage(String action, String flag, Bitmap bitmap, String uid) {
        return shareImage(action, flag, bitmap, WXScene.TIME_LINE);
    }

    @Override
    public boolean shareImage(String action, String flag, String imagePath, String uid) {
        return shareImage(action, flag, imagePath, WXScene.TIME_LINE);
    }
}
