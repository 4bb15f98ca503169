package com.taobao.message.chat.component.audiofloat;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.chat.component.audiofloat.view.MicView;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.event.BubbleEvent;

/**
 * The audio float of a chat page: while the voice recorder (AudioRecordComponent) records, a
 * microphone shows over the chat with the recorder's volume. The recorder's events
 * (event.message.record.*) reach it through the chat, which centres it over the page
 * (MessageFlowWithInputOpenView.addAudioFloat).
 */
public class AudioFloatOpenComponent extends AbsComponent<Object> {

    public static final String NAME = AudioFloatOpenComponent.class.getName();
    public static final String EVENT_PREFIX = "event.message.record.";

    public FrameLayout mRootView;
    public MicView mMicView;

    @Override
    public void componentWillMount(Object props) {
        super.componentWillMount(props);
        mRootView = new FrameLayout(getRuntimeContext().getContext());
        mMicView = new MicView(getRuntimeContext().getContext());
        mMicView.updateVolumRate(0);
        mRootView.addView(mMicView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mRootView.setVisibility(View.GONE);
    }

    /**
     * Shows the microphone once the recorder is ready, follows its volume, and hides it when the
     * recording ends (finished, too short, timed out, or failed to start).
     */
    public void onRecordEvent(BubbleEvent<?> event) {
        if (mRootView == null || event == null || event.name == null) {
            return;
        }
        switch (event.name) {
            case "event.message.record.startReady":
                mMicView.updateVolumRate(0);
                mRootView.setVisibility(View.VISIBLE);
                break;
            case "event.message.record.voicechange":
                mMicView.updateVolumRate(event.intArg0);
                break;
            case "event.message.record.finish":
            case "event.message.record.timeShort":
            case "event.message.record.timeOut":
            case "event.message.record.startError":
                mRootView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View getUIView() {
        return mRootView;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
