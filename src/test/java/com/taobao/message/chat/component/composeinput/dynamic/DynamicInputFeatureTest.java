package com.taobao.message.chat.component.composeinput.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.composeinput.config.ChatInputConfigManager;
import com.taobao.message.chat.component.composeinput.config.ChatInputProvider;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.dynamic.container.DynamicActivity;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The dynamic input: mounted on a chat, it gives the chat's input bar the tools configured for the
 * chat's bizType (the built-in defaults here), split between the bar and the extend panel; a group
 * that the user may not talk in gets only voice and expressions.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicInputFeatureTest {

    private final List<String> bar = new ArrayList<>();
    private final List<String> panel = new ArrayList<>();
    private DynamicInputFeature feature;

    @After
    public void tearDown() {
        if (feature != null) {
            feature.componentWillUnmount();
        }
        GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, "u1", "im_cc");
    }

    private void mount(int bizType, String entityType, int status) {
        Activity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        Bundle param = new Bundle();
        param.putInt("bizType", bizType);
        param.putString("entityType", entityType);
        param.putString("datasourceType", "im_cc");
        param.putString("targetType", "3");
        param.putString("targetId", "T1");
        Conversation conversation = new Conversation();
        conversation.setStatus(status);
        param.putSerializable("conversation", conversation);
        AbsComponentGroup<Object> chat = new AbsComponentGroup<Object>() {
            @Override
            public IComponentized getComponentByName(String name) {
                return null;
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
        chat.onCreate(new RuntimeContext(new DynamicContainer(activity, "u1"), param));
        feature = new DynamicInputFeature();
        feature.componentWillMount(chat);
    }

    private void loadTools() {
        ChatInputProvider provider = ChatInputConfigManager.getInstance().getChatInputProvider();
        provider.getChatInputItemList((inputItems, panelItems) -> {
            for (ChatInputItemVO item : inputItems) {
                bar.add(item.actionName);
            }
            for (ChatInputItemVO item : panelItems) {
                panel.add(item.actionName);
            }
        });
    }

    @Test
    public void aSingleChatGetsItsToolsOnTheBarAndThePanel() {
        mount(10001, "U", 0);
        loadTools();
        assertEquals(Arrays.asList("voice", "emotion", "plus", "url"), bar);
        assertEquals(Arrays.asList("shopItem", "takephoto", "album", "shortvideo", "redpacket", "feedCards"), panel);

        feature.componentWillUnmount();
        feature = null;
        assertNull(ChatInputConfigManager.getInstance().getChatInputProvider());
    }

    /** The chat's data SDK, whose member service notes the group asked for and answers found. */
    private void serveGroupMembers(List<String> asked, List<GroupMember> found) {
        IGroupMemberServiceFacade members = (IGroupMemberServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IGroupMemberServiceFacade.class}, (proxy, method, args) -> {
                    if ("listGroupMembersWithMemberIds".equals(method.getName())) {
                        asked.add(((Target) args[0]).getTargetId());
                        ((DataCallback<List<GroupMember>>) args[3]).onData(found);
                    }
                    return null;
                });
        IDataSDKServiceFacade facade = (IDataSDKServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IDataSDKServiceFacade.class},
                (proxy, method, args) -> "getGroupMemberService".equals(method.getName()) ? members : null);
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, "u1", "im_cc", facade);
    }

    @Test
    public void aGroupTheUserMayNotTalkInGetsOnlyVoiceAndExpressions() {
        List<String> asked = new ArrayList<>();
        GroupMember member = new GroupMember();
        member.setGroupRole("3");
        serveGroupMembers(asked, Collections.singletonList(member));

        mount(0, "G", 2);
        loadTools();
        assertEquals(Collections.singletonList("T1"), asked);
        assertEquals(Arrays.asList("voice", "emotion"), bar);
        assertTrue(panel.isEmpty());
    }

    @Test
    public void aGroupTheUserMayNotTalkInStaysLimitedWhenTheMemberIsNotFound() {
        serveGroupMembers(new ArrayList<>(), Collections.<GroupMember>emptyList());

        mount(0, "G", 2);
        loadTools();
        assertEquals(Arrays.asList("voice", "emotion"), bar);
        assertTrue(panel.isEmpty());
    }
}
