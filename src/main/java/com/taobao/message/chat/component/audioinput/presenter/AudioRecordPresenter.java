/*
 * Turns voice-state bubble events into recorder calls and button-state changes, and sends finished
 * recordings as chat messages. start() creates the SystemRecorder and attaches a listener whose
 * callbacks reset the button state where needed and re-dispatch each recorder outcome as its own
 * bubble event. onRecordFinish stores the result in mCacheAudioInfo, and a later send action
 * consumes it once, sending it as an audio message or, after conversion, as a text message through
 * the data SDK message service. start() must run before any action that touches the recorder, and
 * setParams() must supply the identifier, data source and conversation code before a send.
 */
package com.taobao.message.chat.component.audioinput.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.audioinput.base.IAudioRecordModel;
import com.taobao.message.chat.component.audioinput.base.IAudioRecordPresenter;
import com.taobao.message.chat.component.audioinput.base.IAudioRecordView;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.facade.message.param.AudioParam;
import com.taobao.message.datasdk.facade.message.param.TextParam;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.media.audio.AudioInfo;
import com.taobao.message.uikit.media.audio.IAudioRecorder;
import com.taobao.message.uikit.media.audio.OnVoiceChangedListener;
import com.taobao.message.uikit.media.audio.impl.SystemRecorder;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AudioRecordPresenter extends BaseReactPresenter<BaseState> implements IAudioRecordPresenter {

    public IAudioRecordModel audioRecordModel;
    public IAudioRecordView audioRecordView;

    /**
     * Holds the last finished recording until a send action consumes it; each send clears it so
     * the same recording is not sent twice.
     */
    public AudioInfo mCacheAudioInfo;
    public IAudioRecorder mChatAudioManager;
    public String identifier;
    public String dataSource;
    public int bizType;
    public String convCode;

    public AudioRecordPresenter(IAudioRecordModel IAudioRecordModel, IAudioRecordView IAudioRecordView) {
        this.audioRecordModel = IAudioRecordModel;
        this.audioRecordView = IAudioRecordView;
    }

    private void onSendAudioMessage(final AudioInfo audioInfo) {
        // The facade is looked up by the identifier and data source from setParams(); if it or its
        // message service is absent, the recording is dropped without any report.
        IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, dataSource);
        if (dataSDKServiceFacade == null || dataSDKServiceFacade.getMessageService() == null) {
            return;
        }
        final SendMessageModel finalMessage;
        // A remaining local file selects an audio message. It carries the file path, duration,
        // encoding MIME type, recognized text, a flag that is true only when that text is
        // non-empty, and the sound wave. ACTION_SEND_TEXT nulls the file first so that the text
        // branch is taken instead.
        if (audioInfo.localFile != null) {
            finalMessage = SendMessageBuilder.createAudioMessage(new AudioParam(audioInfo.localFile.getAbsolutePath(),
                            audioInfo.playTime, audioInfo.encodeType.getMimeType(),
                            audioInfo.audioText, !TextUtils.isEmpty(audioInfo.audioText), audioInfo.soundWave),
                    convCode);
        } else {
            finalMessage = SendMessageBuilder.createSendTextMessage(new TextParam(audioInfo.audioText), convCode);
        }
        dataSDKServiceFacade.getMessageService().sendMessages(Collections.singletonList(finalMessage), null, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> data) {

            }

            @Override
            public void onError(final String errorCode, final String errorMsg, Object postData) {
                // Failures are logged and then reported from a background task, with the error,
                // the recording and the built message serialized as JSON and tagged with bizType.
                Coordinator.doBackGroundTask(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.e(">>>>>>>>sendMsg>>>>> " + "onSendAudioMessage", errorCode + errorMsg);
                        HashMap map = new HashMap();
                        map.put("err", errorCode + errorMsg);
                        map.put("audioParam", JSON.toJSONString(audioInfo));
                        map.put("message", JSON.toJSONString(finalMessage));
                        MessageLog.reportRTError(MsgErrorCode.MSG_ERROR_FEED_BACK_ERR, null, map, String.valueOf(bizType));
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (event == null) {
            return false;
        }
        // Only voice_state_changed events are consumed here; any other name returns false and is
        // left unhandled.
        if (TextUtils.equals(event.name, IAudioRecordView.EVENT_VOICE_STATE_CHANGED)) {
            onChatVoiceAction(event);
            return true;
        }
        return false;
    }

    public void onChatVoiceAction(BubbleEvent<?> event) {

        // intArg0 holds one of the IAudioRecordView ACTION_ codes; codes without a case, such as
        // ACTION_TO_TEXT, do nothing.
        int startOrStop = event.intArg0;
        switch (startOrStop) {
            case IAudioRecordView.ACTION_START://开始录音
                // If the recorder is not ready, the button returns to NORMAL and recording is not
                // started.
                if (mChatAudioManager.isReady()) {
                    audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.RECORD);
                    mChatAudioManager.start();
                } else {
                    audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL);
                }
                break;
            case IAudioRecordView.ACTION_STOP://停止录音
                // The button shows UNAVAILABLE when the recorder is not ready, but stop() is
                // called either way.
                if (mChatAudioManager.isReady()) {
                    audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL);
                } else {
                    audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.UNAVAILABLE);
                }
                mChatAudioManager.stop();
                break;
            // ACTION_RESUME and ACTION_PRECANCEL only switch the button between RECORD and CANCEL,
            // without touching the recorder.
            case IAudioRecordView.ACTION_RESUME://恢复为录音状态
                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.RECORD);
                break;
            case IAudioRecordView.ACTION_PRECANCEL:
                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.CANCEL);
                break;
            case IAudioRecordView.ACTION_SEND_CANCEL:
                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL);
                break;
            case IAudioRecordView.ACTION_CANCEL:
                // Cancel sets the button state the same way stop does, but calls cancel() on the
                // recorder instead.
                if (mChatAudioManager.isReady()) {
                    audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL);
                } else {
                    audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.UNAVAILABLE);
                }
                mChatAudioManager.cancel();
                break;
            case IAudioRecordView.ACTION_SEND_AUDIO:
            // Both send codes share this path; with nothing cached, nothing is sent.
            case IAudioRecordView.ACTION_SEND:
                // 发送声音消息
                if (mCacheAudioInfo != null) {
                    onSendAudioMessage(mCacheAudioInfo);
                    mCacheAudioInfo = null;
                }
                break;
            case IAudioRecordView.ACTION_SEND_TEXT:
                // 转文字发送文字
                if (mCacheAudioInfo != null) {
                    // The audio file is deleted and its reference cleared so that
                    // onSendAudioMessage builds a text message. This assumes the cached recording
                    // still has a local file.
                    mCacheAudioInfo.localFile.delete();
                    mCacheAudioInfo.localFile = null;
                    // Non-empty text in strArg0 replaces the cached text; an empty strArg0 keeps
                    // the recognized text.
                    if (!TextUtils.isEmpty(event.strArg0)) {
                        mCacheAudioInfo.audioText = event.strArg0;
                    }
                    onSendAudioMessage(mCacheAudioInfo);
                    mCacheAudioInfo = null;
                }
                break;
        }

    }

    public void setParams(String identifier,Bundle bundle) {
        this.identifier = identifier;
        this.dataSource = ChatConstants.getDataSourceType(bundle);
        // Missing keys give bizType 0 and a null convCode, following Bundle defaults; the bundle
        // itself must not be null.
        this.bizType = bundle.getInt("bizType");
        this.convCode = bundle.getString("conversation_code");
    }

    @Override
    public void start() {
        // Each call builds a new recorder and listener, replacing any recorder previously held in
        // mChatAudioManager.
        mChatAudioManager = new SystemRecorder("", "audio");
        mChatAudioManager.setOnVoiceChangedListener(new OnVoiceChangedListener() {

            @Override
            public void onVoiceChanged(int volume, long time) {
                BubbleEvent<?> event = new BubbleEvent("event.message.record.voicechange");
                // The recorder's volume level is forwarded as intArg0 of a voicechange event.
                event.intArg0 = volume;
                dispatch(event);
            }

            @Override
            public void onRecordStartError() {
                // Start errors and too-short recordings put the button back to NORMAL before their
                // event is dispatched.
                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL);
                BubbleEvent<?> event = new BubbleEvent("event.message.record.startError");
                dispatch(event);
            }

            @Override
            public void onRecordStartReady() {
                BubbleEvent<?> event = new BubbleEvent("event.message.record.startReady");
                dispatch(event);
            }

            @Override
            public void onRecordTimeShort() {
                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL);
                BubbleEvent<?> event = new BubbleEvent("event.message.record.timeShort");
                dispatch(event);
            }

            @Override
            public void onRecordTimeOut() {
                // A timeout stops the recorder from here, then dispatches the timeout event.
                mChatAudioManager.stop();
                BubbleEvent<?> event = new BubbleEvent("event.message.record.timeOut");
                dispatch(event);
            }

            @Override
            public void onRecordFinish(AudioInfo audioInfo) {
                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL);
                // The result is cached even when null; the finish event carries its recognized
                // text in strArg0, or null when there is no result.
                mCacheAudioInfo = audioInfo;
                BubbleEvent<?> event = new BubbleEvent("event.message.record.finish");
                event.strArg0 = audioInfo == null ? null : audioInfo.audioText;
                dispatch(event);
            }

            @Override
            public void onRecognizingResult(String result) {
                //发送事件出去
                BubbleEvent<?> event = new BubbleEvent("event.message.record.recognize");
                // Recognized text is forwarded in strArg0 of a recognize event.
                event.strArg0 = result;
                dispatch(event);
            }

        });
    }

}
