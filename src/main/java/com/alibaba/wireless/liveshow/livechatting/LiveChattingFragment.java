/*
 * Hosts the chat message area of a live show. It reads a topic from its arguments and asks its
 * presenter to start the chat for it. Acting as the presenter's LiveChatView, it appends each
 * message it is shown to the LiveInteractiveView that forms its root, and sendMessage forwards
 * outgoing text to the same presenter.
 */
package com.alibaba.wireless.liveshow.livechatting;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.wireless.liveshow.R;
import com.alibaba.wireless.liveshow.livechatting.model.LiveMessage;
import com.alibaba.wireless.liveshow.mvp.RxFragment;

import live.chat.LiveChatPresenter;
import live.chat.LiveChatView;

/**
 * 直播互动消息区域
 */
public class LiveChattingFragment extends RxFragment<LiveChatView, LiveChatPresenter> implements LiveChatView {

    public static final String KEY_TOPIC = "topic";

    public LiveInteractiveView mLiveInteractiveView;

    /**
     * The topic travels in the arguments bundle under KEY_TOPIC.
     */
    public static LiveChattingFragment newInstance(String topic) {
        Bundle args = new Bundle();
        args.putString(KEY_TOPIC, topic);
        LiveChattingFragment fragment = new LiveChattingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.live_show_fragment_chatting;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inflated layout's root must be a LiveInteractiveView, or this cast throws.
        mLiveInteractiveView = (LiveInteractiveView) view;
        Bundle arg = getArguments();
        if (arg != null) {
            String topic = arg.getString(KEY_TOPIC);
            // Chat starts only if arguments exist; newInstance always supplies them, though the
            // topic itself may be null.
            mPresenter.startChat(topic);
        }
    }

    @Override
    public LiveChatPresenter createPresenter() {
        return new LiveChatPresenter();
    }

    public void sendMessage(String text) {
        if (mPresenter != null) {
            mPresenter.sendMessage(text);
        }
    }

    @Override
    public void showMessage(LiveMessage message) {
        if (mLiveInteractiveView != null) {
            mLiveInteractiveView.addMessage(message);
        }
    }

}
