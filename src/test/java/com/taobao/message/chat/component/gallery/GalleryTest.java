package com.taobao.message.chat.component.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.chat.api.component.gallery.ContractGallery;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.launcher.provider.CvsBizTypeMapper;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat's gallery loads the conversation's picture and video messages and shows them under a
 * header of their period; other messages the query brings are left out.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private final List<Message> stored = new ArrayList<>();
    private ICvsBizTypeMapperProvider oldMapper;

    private static Message message(String id, int type, String url) {
        Message message = new Message(new MsgCode(id, id));
        message.setMsgType(type);
        Map<String, Object> data = new HashMap<>();
        data.put("url", url);
        message.setOriginalData(data);
        message.setSendTime(System.currentTimeMillis());
        message.setSortTimeMicrosecond(System.currentTimeMillis() * 1000);
        return message;
    }

    @Before
    public void setUp() {
        IMessageServiceFacade messages = (IMessageServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IMessageServiceFacade.class}, (proxy, method, args) -> {
                    if ("listMessageByFilter".equals(method.getName())) {
                        @SuppressWarnings("unchecked")
                        DataCallback<MessageResult> callback = (DataCallback<MessageResult>) args[args.length - 1];
                        MessageResult result = new MessageResult();
                        result.setData(new ArrayList<>(stored));
                        callback.onData(result);
                        callback.onComplete();
                    }
                    return null;
                });
        IDataSDKServiceFacade facade = (IDataSDKServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IDataSDKServiceFacade.class}, (proxy, method, args) ->
                        "getMessageService".equals(method.getName()) ? messages : null);
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, "u1", "im_cc", facade);
        oldMapper = ConfigManager.getInstance().getCvsBizTypeMapperProvider();
        ConfigManager.getInstance().setCvsBizTypeMapperProvider(new CvsBizTypeMapper());
    }

    @After
    public void tearDown() {
        GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, "u1", "im_cc");
        ConfigManager.getInstance().setCvsBizTypeMapperProvider(oldMapper);
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void galleryShowsPicturesAndVideosOfTheConversation() {
        stored.add(message("m1", 102, "https://img.example/a.jpg"));
        stored.add(message("m2", 504, "https://img.example/b.jpg"));
        stored.add(message("m3", 102, "https://img.example/c.jpg"));
        Activity activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();

        ComponentGallery gallery = new ComponentGallery();
        gallery.onCreate(new RuntimeContext(new DynamicContainer(activity, "u1")));
        ContractGallery.Props props = new ContractGallery.Props();
        props.setTarget(Target.obtain("3", "t1"));
        props.setBizType(1);
        props.setCcode("cc1");
        gallery.componentWillMount(props);
        View root = gallery.getUIView();
        gallery.componentDidMount();
        shadowOf(Looper.getMainLooper()).idle();

        PictureAdapter adapter = (PictureAdapter) findList(root).getAdapter();
        // one period header and the two pictures; the 504 message is dropped
        assertEquals(3, adapter.getItemCount());
        assertTrue(adapter.isSectionHeaderPosition(0));
        assertEquals("本周", adapter.sectionItems.get(0).getSection().getName());
        java.util.Set<String> shown = new java.util.HashSet<>();
        shown.add(adapter.sectionItems.get(1).getContent().imagePath);
        shown.add(adapter.sectionItems.get(2).getContent().imagePath);
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("https://img.example/a.jpg", "https://img.example/c.jpg")), shown);
    }
}
