package com.taobao.message.chat.component.messageflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.base.BaseMessageViewHolder;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.text.Text;
import com.taobao.message.chat.message.text.TextMessagePresenter;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.container.dynamic.container.DynamicActivity;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A message view of the chat's message list: bound messages that ask for it are marked read
 * through the channel's message service (source and account from the page), and a bubble taller
 * than its fold height is folded behind a "more" bar that expands it.
 */
@RunWith(RobolectricTestRunner.class)
public class BizMessageViewTest {

    private final List<List<Message>> marked = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    /** The smallest message view: shows a text message's content in its holder. */
    static class PlainView extends BizMessageView<Text, RecyclerView.ViewHolder> {
        @Override
        public boolean isSupportType(MessageVO messageVO) {
            return messageVO.content instanceof Text;
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }

        @Override
        public void onBindContentHolder(RecyclerView.ViewHolder holder, MessageVO<Text> messageVO, int position) {
        }

        @Override
        public MessageFlowContract.Interface getParentComponent() {
            return null;
        }

        @Override
        public BaseReactView<BaseState> getViewImpl() {
            return null;
        }

        @Override
        public BaseReactPresenter<BaseState> getPresenterImpl() {
            return null;
        }

        @Override
        public String getName() {
            return "component.message.flowItem.plain";
        }
    }

    @Before
    public void setUp() {
        final IMessageServiceFacade messages = (IMessageServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IMessageServiceFacade.class}, (proxy, method, args) -> {
                    if ("setMessageReaded".equals(method.getName())) {
                        marked.add(new ArrayList<>((List<Message>) args[0]));
                    }
                    return null;
                });
        IDataSDKServiceFacade facade = (IDataSDKServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IDataSDKServiceFacade.class},
                (proxy, method, args) -> "getMessageService".equals(method.getName()) ? messages : null);
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, "u1", "im_bc", facade);
    }

    @After
    public void tearDown() {
        GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, "u1", "im_bc");
    }

    private static MessageVO<Text> text(String id, int headType, Map<String, Object> ext) {
        Message message = new Message();
        message.setCode(new MsgCode(id, id));
        message.setExt(ext);
        MessageVO<Text> vo = new MessageVO<>();
        vo.content = new Text("hello");
        vo.originMessage = message;
        vo.headType = headType;
        return vo;
    }

    private RuntimeContext page(Activity activity) {
        Bundle param = new Bundle();
        param.putString(ChatConstants.KEY_DATASOURCE_TYPE, "im_bc");
        return new RuntimeContext(new DynamicContainer(activity, "u1"), param);
    }

    @Test
    public void presenterBindsTheModelAndReadMarksGoToTheChannel() {
        Activity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        final List<MessageVO> shown = new ArrayList<>();
        IMessageView view = new IMessageView() {
            @Override
            public MessageFlowContract.Interface getParentComponent() {
                return new MessageFlowContract.Interface() {
                    @Override
                    public List<MessageVO> getMessageVOList() {
                        return shown;
                    }

                    @Override
                    public void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    }

                    @Override
                    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
                    }

                    @Override
                    public long getMergeTimeInterval() {
                        return 0;
                    }

                    @Override
                    public void notifyAllRangeChanged() {
                    }
                };
            }

            @Override
            public void setMarkReadAuto(boolean status) {
            }
        };
        BizMessageViewModel model = new BizMessageViewModel();
        TextMessagePresenter presenter = new TextMessagePresenter(view, model);
        presenter.setDispatchParent(new EventProcessor() {
            @Override
            public boolean dispatch(BubbleEvent<?> event) {
                events.add(event.name);
                return true;
            }
        });
        presenter.setProps(new MessageFlowContract.Props(), page(activity));
        presenter.start();

        assertEquals("im_bc", model.source);
        assertEquals("u1", model.identifier);
        assertSame(shown, model.messageVOList);
        assertSame(presenter, model.presenter);

        Map<String, Object> ask = new HashMap<>();
        ask.put("markRead", 1);
        MessageVO<Text> asked = text("m1", 1, ask);
        model.markReadRemote(asked);
        assertEquals(1, asked.readStatus);
        assertEquals(1, marked.size());
        assertSame(asked.originMessage, marked.get(0).get(0));

        // A sent message, or one that does not ask, is not marked; each bind still tells the flow.
        MessageVO<Text> sent = text("m2", 2, ask);
        model.markReadRemote(sent);
        MessageVO<Text> plain = text("m3", 1, new HashMap<>());
        model.markReadRemote(plain);
        assertEquals(1, marked.size());
        assertEquals(0, plain.readStatus);
        assertEquals(Collections.nCopies(3, "event.component.msgflow.markToRead"), events);
    }

    @Test
    public void tallBubbleFoldsBehindMoreBarThatExpandsIt() {
        Activity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        PlainView view = new PlainView();
        view.onCreate(page(activity));
        view.setDispatchParent(new EventProcessor() {
            @Override
            public boolean dispatch(BubbleEvent<?> event) {
                events.add(event.name);
                return true;
            }
        });
        MessageFlowContract.Props props = new MessageFlowContract.Props();
        props.setBizType(20001);
        view.componentWillMount(props);
        // The ratio of the business type's range (20000: 8750 ten-thousandths of the flow's height).
        assertEquals(0.875, view.rate, 0.0001);
        assertEquals("im_bc", view.getModelImpl().source);

        RelativeLayout bubble = tallBubbleWithMoreBar(activity);
        View more = bubble.findViewById(R.id.ll_loadmore);
        more.setVisibility(View.GONE);
        BaseMessageViewHolder<RecyclerView.ViewHolder> holder = new BaseMessageViewHolder<>(bubble, bubble,
                view.onCreateContentHolder(bubble, view.mLeftLayoutType));

        Map<String, Object> ext = new HashMap<>();
        ext.put("showHeightAfterFolded", 100);
        MessageVO<Text> vo = text("m9", 2, ext);
        view.onBindViewHolder(holder, vo, 0);

        assertEquals(2, vo.expandStatus);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertTrue(bubble.getLayoutParams().height > 0);
        assertTrue(bubble.getLayoutParams().height < 5000);
        assertTrue(events.contains("event.message.msgflow.moreShow"));

        more.performClick();
        assertEquals(1, vo.expandStatus);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, bubble.getLayoutParams().height);
        assertEquals(View.GONE, more.getVisibility());
        assertTrue(view.expandMsgIds.contains("m9"));
        assertTrue(events.contains("event.message.msgflow.moreClick"));

        // Bound again (a recycled row), the opened message stays open.
        MessageVO<Text> again = text("m9", 2, ext);
        view.onBindViewHolder(holder, again, 0);
        assertEquals(1, again.expandStatus);
        assertFalse(more.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aTallMessageWithoutCodeFoldsAndExpands() {
        Activity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        PlainView view = new PlainView();
        view.onCreate(page(activity));
        view.setDispatchParent(new EventProcessor() {
            @Override
            public boolean dispatch(BubbleEvent<?> event) {
                events.add(event.name);
                return true;
            }
        });
        view.componentWillMount(new MessageFlowContract.Props());
        RelativeLayout bubble = tallBubbleWithMoreBar(activity);
        View more = bubble.findViewById(R.id.ll_loadmore);
        BaseMessageViewHolder<RecyclerView.ViewHolder> holder = new BaseMessageViewHolder<>(bubble, bubble,
                view.onCreateContentHolder(bubble, view.mLeftLayoutType));
        Map<String, Object> ext = new HashMap<>();
        ext.put("showHeightAfterFolded", 100);
        // a message not yet given its code (a local one)
        MessageVO<Text> vo = text("m8", 2, ext);
        ((Message) vo.originMessage).setCode(null);

        view.onBindViewHolder(holder, vo, 0);
        assertEquals(2, vo.expandStatus);
        more.performClick();
        assertEquals(1, vo.expandStatus);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, bubble.getLayoutParams().height);
        assertTrue(events.contains("event.message.msgflow.moreClick"));
    }

    /** A 5000 px bubble holding the fold's more bar (ll_loadmore with its arrow). */
    private static RelativeLayout tallBubbleWithMoreBar(Activity activity) {
        RelativeLayout bubble = new RelativeLayout(activity);
        bubble.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bubble.setMinimumHeight(5000);
        LinearLayout more = new LinearLayout(activity);
        more.setId(R.id.ll_loadmore);
        more.setLayoutParams(new RelativeLayout.LayoutParams(10, 10));
        TUrlImageView arrow = new TUrlImageView(activity);
        arrow.setId(R.id.iv_loadmore);
        more.addView(arrow);
        bubble.addView(more);
        return bubble;
    }
}
