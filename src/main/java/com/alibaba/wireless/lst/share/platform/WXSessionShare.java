/*
 * Sends every share to the SESSION scene, which share maps to SendMessageToWX.Req.WXSceneSession.
 * Each override forwards to the WXShare overload that takes a WXScene and drops its uid argument.
 * Passing WXScene.SESSION selects that base overload instead of the override itself, so the calls
 * do not recurse.
 */
package com.alibaba.wireless.lst.share.platform;

import android.graphics.Bitmap;

public class WXSessionShare extends WXShare {

    @Override
    public boolean shareText(String action, String flag, String text, String uid) {
        return shareText(action, flag, text, WXScene.SESSION);
    }

    @Override
    public boolean shareWebpage(String action, String flag, Bitmap thumb, String url, String uid) {
        return shareWebpage(action, flag, thumb, url, WXScene.SESSION);
    }

    @Override
    public boolean shareImage(String action, String flag, Bitmap bitmap, String uid) {
        return shareImage(action, flag, bitmap, WXScene.SESSION);
    }

    @Override
    public boolean shareMiniProgram(String action, String flag, Bitmap image, String miniProgramUrl, String miniProgramId, String miniProgramPath, boolean feedback, String miniProgramVersion) {
        return shareMiniProgram(action, flag, image, miniProgramUrl, miniProgramId, miniProgramPath, feedback, miniProgramVersion, WXScene.SESSION);
    }

    @Override
    public boolean shareImage(String action, String flag, String imagePath, String uid) {
        return shareImage(action, flag, imagePath, WXScene.SESSION);
    }

}
