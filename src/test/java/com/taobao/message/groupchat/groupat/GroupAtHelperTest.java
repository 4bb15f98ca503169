package com.taobao.message.groupchat.groupat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The group chat's @: a lone "@" typed in the input asks for the member picker (request 2004) with
 * the group's id; the picked member replaces the "@" as a mention, the send event carries the
 * mentioned user ids, and deleting at the end of a mention removes it whole.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupAtHelperTest {

    private final SpannableStringBuilder text = new SpannableStringBuilder();
    private final List<Intent> navigated = new ArrayList<>();
    private GroupAtHelper helper;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InputContract.IInput input = (InputContract.IInput) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InputContract.IInput.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getInputEditableText":
                            return text;
                        case "getInputSelectionStart":
                            return Selection.getSelectionStart(text);
                        case "getName":
                            return "component.message.chat.input";
                        case "hideContentAndSoftInput":
                            return false;
                        default:
                            return null;
                    }
                });
        AbsComponentGroup<Object> chat = new AbsComponentGroup<Object>() {
            @Override
            public IComponentized getComponentByName(String name) {
                return "component.message.chat.input".equals(name) ? input : null;
            }

            @Override
            public Object getChildProps(String componentName, Object props) {
                return props;
            }

            @NonNull
            @Override
            public String getName() {
                return "DefaultChatComponent";
            }
        };
        Target group = new Target();
        group.setTargetId("G1");
        group.setTargetType("3");
        helper = new GroupAtHelper(activity, "G", "id1", "im_cc", group, chat);
        Nav.setExceptionHandler((intent, e) -> navigated.add(intent));
    }

    @After
    public void tearDown() {
        Nav.setExceptionHandler(null);
    }

    private void type(String s) {
        int start = text.length();
        text.append(s);
        Selection.setSelection(text, text.length());
        helper.handleInputTextChange(text.toString(), start, 0, s.length());
    }

    @Test
    public void typedAtAsksForTheMemberPickerAndMentionsThePickedMember() {
        type("hi ");
        assertTrue(navigated.isEmpty());
        type("@");
        assertEquals(1, navigated.size());
        assertEquals("https://tb.cn/n/im/group/chat_member_list", navigated.get(0).getData().toString());
        assertEquals("G1", navigated.get(0).getStringExtra("targetId"));
        assertTrue(navigated.get(0).getBooleanExtra("isAtMember", false));

        helper.onAtResultBack("u1", "Tom");
        assertEquals("hi @Tom ", text.toString());

        BubbleEvent<Object> send = new BubbleEvent<>("send");
        helper.handleActionSend(send);
        assertEquals(Collections.singletonList("u1"), send.data.get("atUserIds"));
    }

    @Test
    public void deleteAtTheEndOfAMentionRemovesItWhole() {
        type("hi ");
        type("@");
        helper.onAtResultBack("u1", "Tom");
        Selection.setSelection(text, text.length());
        Editable editable = text;
        assertTrue(helper.onDeleteChar(editable));
        assertEquals("hi ", text.toString());

        BubbleEvent<Object> send = new BubbleEvent<>("send");
        helper.handleActionSend(send);
        assertTrue(send.data == null || !send.data.containsKey("atUserIds"));
    }
}
