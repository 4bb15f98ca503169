package com.taobao.message.groupchat.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.chat.media.RequestBuilder;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.groupchat.R;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.provider.CvsBizTypeMapper;
import com.taobao.message.uibiz.mediaviewer.imagedetail.ImageDetailFragment;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The interactive detail page of a group image message, as the media viewer opens it for the chat's
 * picture gallery: it shows the picture, the like and comment totals that the message carries and
 * the sender's name from the group's members; the comment button opens the comment input.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractiveDetailActivityTest {

    private String identifier;
    private ICvsBizTypeMapperProvider oldMapper;

    @Before
    public void setUp() {
        identifier = TaoIdentifierProvider.getIdentifier();
        // what the message kit sets up at its start: the bizType mapping that the comment input reads
        oldMapper = ConfigManager.getInstance().getCvsBizTypeMapperProvider();
        ConfigManager.getInstance().setCvsBizTypeMapperProvider(new CvsBizTypeMapper());
        GroupMember sender = new GroupMember();
        sender.setTargetId("u9");
        sender.setDisplayName("Ann");
        IGroupMemberServiceFacade members = (IGroupMemberServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IGroupMemberServiceFacade.class}, (proxy, method, args) -> {
                    if (method.getName().equals("listGroupMembersWithMemberIds")) {
                        ((DataCallback) args[3]).onData(Collections.singletonList(sender));
                    }
                    return null;
                });
        IDataSDKServiceFacade facade = (IDataSDKServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IDataSDKServiceFacade.class},
                (proxy, method, args) -> method.getName().equals("getGroupMemberService") ? members : null);
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, identifier, "im_cc", facade);
    }

    @After
    public void tearDown() {
        GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, identifier, "im_cc");
        ConfigManager.getInstance().setCvsBizTypeMapperProvider(oldMapper);
    }

    @Test
    public void showsTheMessageWithItsSenderLikesAndComments() throws Exception {
        Message message = new Message(new MsgCode("m1", "c1"));
        message.setConversationCode("cc1");
        message.setMsgType(102);
        message.setSender(Target.obtain("3", "u9"));
        message.setSendTime(1_700_000_000_000L);
        Map<String, Object> body = new HashMap<>();
        body.put("url", "https://img.example/p.jpg");
        message.setOriginalData(body);
        Map<String, Object> ext = new HashMap<>();
        ext.put("likeTotal", 2);
        ext.put("commentTotal", 1);
        message.setExt(ext);
        // the chat's picture gallery asks the media viewer for a message so (PresenterGallery)
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        Intent request = new RequestBuilder(gallery, Target.obtain("G", "g1"), message.getCode(), identifier, "im_cc", 1, "G", 3, "cc1")
                .setOriMessage(message).setPageName("Page_ChatInteract_Detail").setSource("image").build();
        new MediaViewerServiceImpl().startInteractiveActivity(gallery, 4617, request);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(InteractiveDetailActivity.class.getName(), intent.getComponent().getClassName());

        InteractiveDetailActivity activity = Robolectric.buildActivity(InteractiveDetailActivity.class, intent).setup().get();
        TextView nick = activity.findViewById(R.id.tv_sender_nick);
        for (int i = 0; i < 200 && !"Ann".contentEquals(nick.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Ann", nick.getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_like_count)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_comment_count)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_no_like_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_goods_btn).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ImageDetailFragment);

        activity.findViewById(R.id.iv_comment_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.input_container).getVisibility());
    }
}
