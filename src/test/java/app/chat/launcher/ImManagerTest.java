package app.chat.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.im.model.IMConversation;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationContent;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageSummary;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM manager over the message SDK's "im_cc" data service: the conversation list comes with each
 * conversation's last message, a conversation with a known service member (the feimi list) shows
 * the member avatar, the partner token names the partner, and a conversation asked for by target
 * goes to the SDK with that target.
 */
@RunWith(RobolectricTestRunner.class)
public class ImManagerTest {

    private final List<ConversationIdentifier> askedIdentifiers = new ArrayList<>();
    private Object imageTrace;

    @Before
    public void setUp() {
        ImManager.instance = null;
        ImChatService.instance = null;
        askedIdentifiers.clear();
        imageTrace = null;
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc", dataService());
    }

    @After
    public void tearDown() {
        GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc");
        ImManager.instance = null;
        ImChatService.instance = null;
    }

    @Test
    public void conversationsComeWithTheirLastMessageAndMembersShowTheMemberAvatar() {
        ImManager manager = ImManager.getInstance();
        manager.addMembers(JSON.parseArray("[{\"userId\":\"88\",\"avatar\":\"https://img.example/feimi.png\"}]"));
        manager.setToken("88");

        List<IMConversation> conversations = manager.fetchAllConversations().toBlocking().single();

        assertEquals(2, conversations.size());
        IMConversation member = conversations.get(0);
        assertEquals("cc-88", member.conversationCode);
        assertEquals("Feimi", member.name);
        assertEquals("https://cdn.example/img/member-unread-90-90.gif", member.avatarUrl);
        assertEquals("hello", member.messageSummary);
        assertEquals("v1", member.lastMessage.getJSONObject("localExt").getString("k"));
        IMConversation other = conversations.get(1);
        assertEquals("https://img.example/shop.png", other.avatarUrl);
        assertNull(other.lastMessage);

        assertEquals("https://img.example/feimi.png", manager.findMember(manager.getToken()).avatar);
        assertFalse(manager.hasMember("99"));
    }

    @Test
    public void aConversationIsAskedForByItsTarget() {
        IMConversation conversation = ImManager.getInstance().loadConversation("99", "3", "10013").toBlocking().single();

        assertEquals("cc-99", conversation.conversationCode);
        ConversationIdentifier asked = askedIdentifiers.get(0);
        assertEquals("99", asked.getTarget().getTargetId());
        assertEquals("3", asked.getTarget().getTargetType());
        assertEquals("U", asked.getEntityType());
        ImManager.getInstance().loadConversation("99", "3", "10001").toBlocking().single();
        assertEquals("G", askedIdentifiers.get(1).getEntityType());
    }

    @Test
    public void aSendersLastMessageIsNullWithoutAConversationOrWithAnExpiredTrace() {
        ImManager manager = ImManager.getInstance();

        assertEquals("v1", manager.queryMembership("88").toBlocking().single().getJSONObject("localExt").getString("k"));
        assertNull(manager.queryMembership("77").toBlocking().single());

        imageTrace = JSON.parseObject("{\"validDateRanges\":[{\"startTimeMillis\":\"1000\",\"endTimeMillis\":\"2000\"}]}");
        assertNull(manager.queryMembership("88").toBlocking().single());
    }

    private IDataSDKServiceFacade dataService() {
        final IConversationServiceFacade conversations = proxy(IConversationServiceFacade.class, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if ("listAllConversation".equals(method.getName())) {
                    DataCallback<List<Conversation>> callback = (DataCallback<List<Conversation>>) args[1];
                    callback.onData(Arrays.asList(conversation("88", "Feimi", 2), conversation("99", "Shop", 0)));
                    callback.onComplete();
                } else if ("listConversationByIdentifiers".equals(method.getName())) {
                    ConversationIdentifier identifier = ((List<ConversationIdentifier>) args[0]).get(0);
                    askedIdentifiers.add(identifier);
                    DataCallback<List<Conversation>> callback = (DataCallback<List<Conversation>>) args[2];
                    callback.onData(Collections.singletonList(conversation(identifier.getTarget().getTargetId(), "Shop", 0)));
                    callback.onComplete();
                }
                return null;
            }
        });
        final IMessageServiceFacade messages = proxy(IMessageServiceFacade.class, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if ("listMessageByMessageCode".equals(method.getName())) {
                    Message message = new Message();
                    message.setConversationCode("cc-88");
                    Map<String, Object> localExt = new HashMap<>();
                    localExt.put("k", "v1");
                    if (imageTrace != null) {
                        localExt.put("LSTKeyImageTraceLocal", imageTrace);
                    }
                    message.setLocalExt(localExt);
                    DataCallback<List<Message>> callback = (DataCallback<List<Message>>) args[2];
                    callback.onData(Collections.singletonList(message));
                    callback.onComplete();
                }
                return null;
            }
        });
        return proxy(IDataSDKServiceFacade.class, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if ("getConversationService".equals(method.getName())) {
                    return conversations;
                }
                if ("getMessageService".equals(method.getName())) {
                    return messages;
                }
                return null;
            }
        });
    }

    private static Conversation conversation(String targetId, String name, int unread) {
        Conversation conversation = new Conversation();
        conversation.setConversationCode("cc-" + targetId);
        ConversationIdentifier identifier = new ConversationIdentifier();
        identifier.setTarget(Target.obtain("3", targetId));
        identifier.setEntityType("U");
        conversation.setConversationIdentifier(identifier);
        ConversationContent content = new ConversationContent();
        content.setUnReadNumber(unread);
        MessageSummary summary = new MessageSummary();
        summary.setContent("hello");
        summary.setSender(Target.obtain("3", targetId));
        summary.setCode(new MsgCode());
        summary.setSendTime(1000L);
        content.setLastMessageSummary(summary);
        conversation.setConversationContent(content);
        Map<String, Object> viewMap = new HashMap<>();
        viewMap.put("displayName", name);
        viewMap.put("avatarURL", "https://img.example/shop.png");
        conversation.setViewMap(viewMap);
        return conversation;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, handler);
    }
}
