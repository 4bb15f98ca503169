/*
 * Hosts an image view made by a factory registered on the TBLiveQAManager singleton and passes the
 * image calls on to it. If no factory is registered when the frame is constructed, the frame stays
 * empty and every call does nothing.
 */
package com.taobao.taolive.qa.millionbaby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAContact;
import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAManager;

public class UrlFrameLayout extends FrameLayout implements TBLiveQAContact.ITBLiveQaUrlView {
    public TBLiveQAContact.ITBLiveQaUrlView mUrlView;

    public UrlFrameLayout(Context context) {
        this(context, null);
    }

    public UrlFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UrlFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        // defStyle goes to the factory, not to the FrameLayout superclass.
        super(context, attrs);

        TBLiveQAContact.ITBLiveMakeQaUrlView makeUrlView =
                TBLiveQAManager.getInstance().getIQAMakeUrlView();

        //使用自动布局，需要传递布局特性
        if(null != makeUrlView) {
            mUrlView = makeUrlView.makeUrlView(context, attrs, defStyle);
            // The factory's result is cast to View, so any implementation must be a View subclass.
            addView((View)mUrlView);
        }
    }

    @Override
    public void setCircleView() {
        if(null != mUrlView) {
            mUrlView.setCircleView();
        }
    }

    @Override
    public void setImageUrl(String url) {
        if(null != mUrlView) {
            mUrlView.setImageUrl(url);
        }
    }

    @Override
    public void setSkipAutoSize(boolean b) {
        if(null != mUrlView) {
            mUrlView.setSkipAutoSize(b);
        }
    }
}
