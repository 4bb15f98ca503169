package com.alibaba.wireless.lst.share;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * One share platform (WeChat, DingTalk, SMS, copy, contacts): set up with its config, it shares
 * text, images, web pages and mini programs, and passes the platform's callbacks on as
 * {@link BaseReq} / {@link BaseResp}.
 */
public interface IShare<T extends IShare.IConfig> {

    /** Marks the setup object a platform is initialised with. */
    interface IConfig {
    }

    /** Receives a platform's request and response callbacks after a share. */
    interface IEventHandler {
        void onReq(BaseReq req);

        void onResp(BaseResp resp);
    }

    class BaseReq {
        public String openId;
        public String transaction;
    }

    class BaseResp {
        public int errCode;
        public String errStr;
        public String openId;
        public String transaction;
    }

    void init(T config);

    void uninit();

    void handleIntent(Intent intent, IEventHandler eventHandler);

    boolean openApp();

    int getTipsLayoutResId();

    boolean shareText(String action, String flag, String text, String uid);

    boolean shareImage(String action, String flag, Bitmap bitmap, String uid);

    boolean shareImage(String action, String flag, String imagePath, String uid);

    boolean shareWebpage(String action, String flag, Bitmap thumb, String url, String uid);

    boolean shareMiniProgram(String action, String flag, Bitmap image, String miniProgramUrl, String miniProgramId,
                             String miniProgramPath, boolean feedback, String miniProgramVersion);
}
