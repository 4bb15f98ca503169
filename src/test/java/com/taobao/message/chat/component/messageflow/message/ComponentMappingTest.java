package com.taobao.message.chat.component.messageflow.message;

import static org.junit.Assert.assertEquals;

import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.MessageFlowView;
import com.taobao.message.chat.component.messageflow.view.MessageView;
import com.taobao.message.chat.component.messageflow.view.extend.official.brand.OfficialBrandCardMessageView;
import com.taobao.message.chat.message.text.Text;
import com.taobao.message.chat.message.text.TextMessageView;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The message flow shows a message in the view that ComponentMapping names for it; without a
 * name, or with a name no view of the flow has, the first view that supports the message shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentMappingTest {

    @After
    public void tearDown() {
        ComponentMapping.clear();
    }

    private static MessageVO text(int msgType) {
        MessageVO vo = new MessageVO();
        vo.msgType = msgType;
        vo.content = new Text("hi");
        vo.headType = 1;
        return vo;
    }

    @Test
    public void theNamedViewShowsTheMessage() {
        final List<MessageView> views = Arrays.<MessageView>asList(new TextMessageView(), new OfficialBrandCardMessageView());
        MessageFlowView flowView = new MessageFlowView(new MessageFlowComponent() {
            @Override
            public List<MessageView> getMessageViews() {
                return views;
            }
        });
        flowView.setData(Arrays.asList(text(101), text(7), text(111)));
        MessageFlowView.MessageAdapter adapter = flowView.new MessageAdapter();
        ComponentMapping.configComponentMapping(vo -> vo.msgType == 7 ? OfficialBrandCardMessageView.NAME
                : vo.msgType == 111 ? "component.message.flowItem.sepC1" : null);

        assertEquals(11, adapter.getItemViewType(0));
        assertEquals(21, adapter.getItemViewType(1));
        assertEquals(11, adapter.getItemViewType(2));
    }
}
