/*
 * Groups the interfaces a host app implements. They supply result texts, gif strings for the
 * revive and late screens, and a factory plus protocol for image views.
 */
package com.taobao.taolive.qa.tbliveqaenv;

import android.content.Context;
import android.util.AttributeSet;

public class TBLiveQAContact {
    public interface ITBLiveQaResultView {
        //分享失败时的文案
        String qaLiveShareTitleText();
        String qaLiveFailTitleText();
    }

    public interface ITBLiveQaReviveView {
        //复活显示的过程中的gif
        String qaLiveReviveGif();
    }

    public interface ITBLiveQaLateView {
        //迟到显示的过程中的gif
        String qaLiveLateGif();
    }

    /**
     * 创建图片view，可以用标准网络view，也可以用功能自定义view
     */
    public interface ITBLiveMakeQaUrlView {
        /**
         * Called from UrlFrameLayout's constructor with its own layout attributes.
         */
        ITBLiveQaUrlView makeUrlView(Context context, AttributeSet attrs, int defStyle);
    }

    /**
     * 图片view的协议
     */
    public interface ITBLiveQaUrlView {
        void setCircleView();
        void setImageUrl(String url);
        void setSkipAutoSize(boolean skipAutoSize);
    }
}
