package com.taobao.message.groupchat.interactive.helper;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.message.groupchat.interactive.danmaku.Danmaku;
import com.taobao.message.groupchat.interactive.danmaku.view.DanmakuView;
import com.taobao.message.groupchat.interactive.data.InteractiveDetailDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * The danmaku layer of the interactive detail page: the likes and comments sent on the page fly
 * over the message in the danmaku container. While the page is paused, new danmakus wait and are
 * shown on resume; a change of message or the end of the page clears the layer.
 */
public class InteractiveDanmakuHelper {

    /** How long one danmaku takes to cross the screen, in ms. */
    private static final int DANMAKU_DURATION = 8000;

    private final Context mContext;
    private final FrameLayout mContainer;
    private InteractiveDetailDomain mDomain;
    private final List<Danmaku> mPending = new ArrayList<>();
    private boolean mPaused;

    public InteractiveDanmakuHelper(Context context, FrameLayout container, InteractiveDetailDomain domain) {
        mContext = context;
        mContainer = container;
        mDomain = domain;
    }

    /** Starts the layer for the domain's message: it shows what waits and what comes. */
    public void loadDanmaku() {
        mPaused = false;
        showPending();
    }

    public void sendDanmaku(Danmaku.Type type, Danmaku.Mode mode, String content, String avatar) {
        Danmaku danmaku = new Danmaku();
        danmaku.content = content;
        danmaku.avatar = avatar;
        if (mode != null) {
            danmaku.mode = mode;
        }
        mPending.add(danmaku);
        if (!mPaused) {
            showPending();
        }
    }

    private void showPending() {
        for (Danmaku danmaku : new ArrayList<>(mPending)) {
            DanmakuView view = new DanmakuView(mContext);
            view.setDanmaku(danmaku);
            view.show(mContainer, DANMAKU_DURATION);
        }
        mPending.clear();
    }

    /** The message changed: the danmakus of the old one go. */
    public void refreshDanmaku(InteractiveDetailDomain domain) {
        mDomain = domain;
        mPending.clear();
        mContainer.removeAllViews();
    }

    public void danmakuPause() {
        mPaused = true;
    }

    public void danmakuResume() {
        mPaused = false;
        showPending();
    }

    public void danmakuDestroy() {
        mPaused = true;
        mPending.clear();
        mContainer.removeAllViews();
    }
}
