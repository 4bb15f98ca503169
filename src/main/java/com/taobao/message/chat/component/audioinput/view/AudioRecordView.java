package com.taobao.message.chat.component.audioinput.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.chat.component.audioinput.base.IAudioRecordView;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;

/**
 * The voice recorder's view: it keeps the state of the voice button. The button itself is the
 * input bar's, so the recorder shows no view of its own.
 */
public class AudioRecordView extends BaseReactView<BaseState> implements IAudioRecordView {

    public ChatAudioStatusEnum status = ChatAudioStatusEnum.NORMAL;

    @Override
    public void setChatAudioBtnStatus(ChatAudioStatusEnum status) {
        this.status = status;
    }

    @Nullable
    @Override
    public View createView(@NonNull RuntimeContext runtimeContext, @Nullable ViewGroup parent) {
        return null;
    }

    @Override
    public void render(View view, @NonNull BaseState state) {
    }
}
