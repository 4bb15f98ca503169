package com.taobao.message.chat.component.audioinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.taobao.message.chat.component.audioinput.base.IAudioRecordView;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.dynamic.container.DynamicActivity;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat's voice recorder: the voice button's actions record a voice message into a file and
 * send it to the conversation as an audio message; without the microphone nothing is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordComponentTest {

    private final List<String> events = new ArrayList<>();
    private final List<SendMessageModel> sent = new ArrayList<>();
    private AudioRecordComponent component;

    @Before
    public void setUp() {
        IMessageServiceFacade messages = (IMessageServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IMessageServiceFacade.class}, (proxy, method, args) -> {
                    if ("sendMessages".equals(method.getName())) {
                        sent.addAll((List<SendMessageModel>) args[0]);
                    }
                    return null;
                });
        IDataSDKServiceFacade facade = (IDataSDKServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IDataSDKServiceFacade.class},
                (proxy, method, args) -> "getMessageService".equals(method.getName()) ? messages : null);
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, "u1", "im_cc", facade);

        Activity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        Bundle param = new Bundle();
        param.putInt("bizType", 10001);
        param.putString("conversation_code", "0_U_1#3_2#3");
        component = new AudioRecordComponent();
        component.onCreate(new RuntimeContext(new DynamicContainer(activity, "u1"), param));
        component.setDispatchParent(new EventProcessor() {
            @Override
            public boolean dispatch(BubbleEvent<?> event) {
                events.add(event.name);
                return true;
            }
        });
        component.componentWillMount(new Object());
        component.componentDidMount();
    }

    @After
    public void tearDown() {
        GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, "u1", "im_cc");
    }

    private void voice(int action) {
        BubbleEvent<?> event = new BubbleEvent<>(IAudioRecordView.EVENT_VOICE_STATE_CHANGED);
        event.intArg0 = action;
        assertTrue(component.handleEvent(event));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aHeldVoiceButtonRecordsAndSendsAnAudioMessage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        voice(IAudioRecordView.ACTION_START);
        assertEquals(IAudioRecordView.ChatAudioStatusEnum.RECORD, component.audioRecordView.status);
        assertTrue(events.contains("event.message.record.startReady"));

        voice(IAudioRecordView.ACTION_STOP);
        assertEquals(IAudioRecordView.ChatAudioStatusEnum.NORMAL, component.audioRecordView.status);
        assertTrue(events.contains("event.message.record.finish"));
        assertTrue(sent.isEmpty());

        voice(IAudioRecordView.ACTION_SEND);
        assertEquals(1, sent.size());
        SendMessageModel message = sent.get(0);
        assertEquals(104, message.getMsgType());
        assertEquals("0_U_1#3_2#3", message.getConversationCode());
        assertEquals("amr", message.getOriginalData().get("suffix"));
        File file = new File((String) message.getLocalExt().get("localUrl"));
        assertEquals(new File(app.getCacheDir(), "audio"), file.getParentFile());

        // the recording goes out once
        voice(IAudioRecordView.ACTION_SEND);
        assertEquals(1, sent.size());
    }

    @Test
    public void withoutTheMicrophoneNothingIsRecorded() {
        voice(IAudioRecordView.ACTION_START);
        assertEquals(IAudioRecordView.ChatAudioStatusEnum.NORMAL, component.audioRecordView.status);
        assertFalse(events.contains("event.message.record.startReady"));

        voice(IAudioRecordView.ACTION_STOP);
        voice(IAudioRecordView.ACTION_SEND);
        assertEquals(IAudioRecordView.ChatAudioStatusEnum.UNAVAILABLE, component.audioRecordView.status);
        assertTrue(sent.isEmpty());
    }
}
