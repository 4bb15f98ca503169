/*
 * Registers the audio-record feature as a preloaded, exported container component and wires its
 * model, view and presenter together. Each of the three is built lazily on first request. The
 * presenter receives the model and view from the other getters, so all three share single
 * instances. When mounting, the component hands the runtime identifier and parameter bundle to the
 * presenter, and events the base component does not handle are passed on to the presenter.
 */
package com.taobao.message.chat.component.audioinput;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.chat.api.component.audioinput.AudioRecordContract;
import com.taobao.message.chat.component.audioinput.base.IAudioRecordModel;
import com.taobao.message.chat.component.audioinput.model.AudioRecordModel;
import com.taobao.message.chat.component.audioinput.presenter.AudioRecordPresenter;
import com.taobao.message.chat.component.audioinput.view.AudioRecordView;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseState;

@ExportComponent(preload = true, register = true, name = AudioRecordComponent.NAME)
public class AudioRecordComponent extends BaseComponent<Object, BaseState, AudioRecordView, AudioRecordPresenter, IAudioRecordModel> implements AudioRecordContract.IAudioInput {
    public static final String TAG = "AudioRecordComponent";

    public static final String NAME = "component.message.chat.audioRecord";

    public AudioRecordModel audioRecordModel;

    public AudioRecordView audioRecordView;

    public AudioRecordPresenter audioRecordPresenter;

    @Override
    public int getVersion() {
        return 0;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void componentWillMount(Object props) {
        super.componentWillMount(props);
        // Uses the presenter field directly, so the presenter must already have been created
        // through getPresenterImpl() before this runs. The identifier and bundle are what the
        // presenter later uses to find the data service and the conversation.
        audioRecordPresenter.setParams(getRuntimeContext().getIdentifier(), getRuntimeContext().getParam());
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Short-circuit order means the presenter only sees an event when the base component
        // returns false for it.
        return super.handleEvent(event) || (getPresenterImpl() != null && getPresenterImpl().handleEvent(event));
    }

    @Nullable
    @Override
    public IAudioRecordModel getModelImpl() {
        if (audioRecordModel == null) {
            audioRecordModel = new AudioRecordModel();
        }
        return audioRecordModel;
    }

    @Nullable
    @Override
    public AudioRecordPresenter getPresenterImpl() {
        if (audioRecordPresenter == null) {
            // Calling getModelImpl() and getViewImpl() here also creates those two if they do not
            // exist yet.
            audioRecordPresenter = new AudioRecordPresenter(getModelImpl(), getViewImpl());
        }
        return audioRecordPresenter;
    }

    /**
     * 获取View层
     */
    @Nullable
    @Override
    public AudioRecordView getViewImpl() {
        if (audioRecordView == null) {
            audioRecordView = new AudioRecordView();
        }
        return audioRecordView;
    }
}
