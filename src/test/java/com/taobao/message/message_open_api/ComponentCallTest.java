package com.taobao.message.message_open_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.component.chatinput.ChatInputConfig;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.dynamic.container.DynamicActivity;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.message_open_api.api.component.container.ContainerSubscribeCall;
import com.taobao.message.message_open_api.api.component.input.DeleteInputCharCall;
import com.taobao.message.message_open_api.api.component.input.InputSubscribeCall;
import com.taobao.message.message_open_api.api.component.input.SetInputTextCall;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The component calls of the open API find the chat page's container in the call context and the
 * chat input in its chat layer (by id, the default input without one): setting text and deleting
 * reach the input; a subscription forwards the container's events under the subscribed key until
 * it is unsubscribed; a subscribe without a key or without a container fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentCallTest {

    public static class ChatLayer extends BaseLayer<Object> {
        public TextView view;

        @Override
        public void componentWillMount(Object props) {
            super.componentWillMount(props);
            view = new TextView(getRuntimeContext().getContext());
        }

        @Override
        public View getUIView() {
            return view;
        }

        @Override
        public Object getChildProps(String componentName, Object props) {
            return props;
        }

        @NonNull
        @Override
        public String getName() {
            return "layer.message.chat.chat";
        }
    }

    @SuppressWarnings("rawtypes")
    public static class Input extends AbsComponent<InputContract.Props> implements InputContract.IInput {
        public CharSequence text = "";
        public int deleted;

        @NonNull
        @Override
        public String getName() {
            return "component.test.input";
        }

        @Override
        public CharSequence getInputText() {
            return text;
        }

        @Override
        public void setInputText(CharSequence text) {
            this.text = text;
        }

        @Override
        public Editable getInputEditableText() {
            return null;
        }

        @Override
        public int getInputSelectionStart() {
            return 0;
        }

        @Override
        public void setSelection(int start) {
        }

        @Override
        public void setInputTextHint(CharSequence hint) {
        }

        @Override
        public void cleanInputText() {
        }

        @Override
        public void deleteInputChar() {
            deleted++;
        }

        @Override
        public void requestFocus(boolean hasFocus) {
        }

        @Override
        public void showSoftInput() {
        }

        @Override
        public void showContent() {
        }

        @Override
        public boolean hideContentAndSoftInput() {
            return false;
        }

        @Override
        public void coverEditInput(View view) {
        }

        @Override
        public void replaceEditInput(View view) {
        }

        @Override
        public void replaceContent(View view) {
        }

        @Override
        public boolean containsChatInputItem(String actionName) {
            return false;
        }

        @Override
        public void addChatInputTool(ChatInputItemVO chatInputItemVO) {
        }

        @Override
        public ChatInputItemVO removeChatInputTool(String actionName) {
            return null;
        }

        @Override
        public boolean isExpanding() {
            return false;
        }

        @Override
        public void cleanSelect(View view) {
        }

        @Override
        public View getEditInput() {
            return null;
        }

        @Override
        public void hideInputPanel() {
        }

        @Override
        public void showExtendPanel() {
        }

        @Override
        public void updateConfig(ChatInputConfig chatInputConfig) {
        }

        @Override
        public View getViewByPosition(IChatInputView.ChatInputPosition position) {
            return null;
        }

        @Override
        public List<ChatInputItemVO> loadInputData() {
            return Collections.emptyList();
        }

        @Override
        public List<ChatInputItemVO> loadPanelData() {
            return Collections.emptyList();
        }

        @Override
        public void enableSoftKeyBoardForSendMsg(boolean enable) {
        }
    }

    static class Recorder<T> implements IObserver<T> {
        final List<T> next = new ArrayList<>();
        final List<CallException> errors = new ArrayList<>();
        int completed;

        @Override
        public void onNext(T t) {
            next.add(t);
        }

        @Override
        public void onError(CallException e) {
            errors.add(e);
        }

        @Override
        public void onComplete() {
            completed++;
        }
    }

    private DynamicContainer container;
    private Input input;
    private Map<String, Object> context;

    @Before
    public void setUp() {
        ClassPool.instance().put("layer.message.chat.chat", ChatLayer.class);
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        container = new DynamicContainer(activity, "user");
        activity.mContainer = container;
        ComponentInfo info = new ComponentInfo();
        info.name = "layer.message.chat.chat";
        info.bizId = "chat";
        container.render(Collections.singletonList(info));
        shadowOf(Looper.getMainLooper()).idle();

        ChatLayer layer = (ChatLayer) container.getLayerAt(0);
        input = new Input();
        input.onCreate(new RuntimeContext(layer.getRuntimeContext().getOpenContext(), new ComponentInfo()));
        input.setId("DefaultChatInputComponent");
        layer.assembleComponent(input);
        context = new HashMap<>();
        context.put("page", activity);
    }

    private static JSONObject params(String... keyValues) {
        JSONObject params = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    @Test
    public void inputCallsReachTheChatInput() {
        Recorder<Void> set = new Recorder<>();
        new SetInputTextCall().call("componentAPI.input.setInputText", params("text", "hello"), context, set);
        assertEquals("hello", input.text);
        assertEquals(1, set.completed);

        Recorder<Void> delete = new Recorder<>();
        new DeleteInputCharCall().call("componentAPI.input.deleteInputChar", params("id", "DefaultChatInputComponent"), context, delete);
        assertEquals(1, input.deleted);
        assertEquals(1, delete.completed);

        Recorder<Void> elsewhere = new Recorder<>();
        new SetInputTextCall().call("componentAPI.input.setInputText", params("text", "lost"), new HashMap<String, Object>(), elsewhere);
        assertEquals("hello", input.text);
        assertEquals(0, elsewhere.completed);
    }

    @Test
    public void inputSubscriptionForwardsEventsUntilUnsubscribed() {
        InputSubscribeCall call = new InputSubscribeCall();
        Recorder<SubscribeEvent<Object>> events = new Recorder<>();
        call.call("componentAPI.input.subscribe", params("key", "event.input.changed"), context, events);

        BubbleEvent<Object> event = new BubbleEvent<>("event.input.changed");
        event.data = Collections.<String, Object>singletonMap("text", "a");
        input.dispatch(event);
        assertEquals(1, events.next.size());
        assertEquals("event.input.changed", events.next.get(0).name);
        assertEquals(Collections.singletonMap("text", "a"), events.next.get(0).data);

        call.unsubscribe();
        input.dispatch(new BubbleEvent<>("event.input.changed"));
        assertEquals(1, events.next.size());
    }

    @Test
    public void subscribeWithoutKeyOrContainerFails() {
        Recorder<SubscribeEvent<Object>> noKey = new Recorder<>();
        new InputSubscribeCall().call("componentAPI.input.subscribe", params("key", ""), context, noKey);
        assertEquals(ErrorCodes.ERR_CODE_EVENT_KEY_NULL, noKey.errors.get(0).getErrorCode());

        Recorder<SubscribeEvent<Object>> noContainer = new Recorder<>();
        new ContainerSubscribeCall().call("componentAPI.container.subscribe", params("key", "event.any"),
                new HashMap<String, Object>(), noContainer);
        assertEquals(ErrorCodes.ERR_CODE_OPENCONTEXT_NULL, noContainer.errors.get(0).getErrorCode());
        assertTrue(noContainer.next.isEmpty());
    }
}
