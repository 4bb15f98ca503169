package app.chat.messageflow.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.widget.RelativeLayout;

import com.alibaba.wireless.lst.garsavex.container.GarsaVexView;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A GarsaVex message in the flow: its row holds one GarsaVex view handed the message's data; a
 * row bound again to another message shows that message's view in place of the old one.
 */
@RunWith(RobolectricTestRunner.class)
public class GarsaVexViewFlowItemTest {

    private static MessageVO<Object> message(String title) {
        Map<String, Object> data = new HashMap<>();
        data.put("title", title);
        Message message = new Message();
        message.setOriginalData(data);
        MessageVO<Object> vo = new MessageVO<>();
        vo.originMessage = message;
        return vo;
    }

    @Test
    public void aRowShowsTheBoundMessagesGarsaVexView() {
        GarsaVexViewFlowItem item = new GarsaVexFlowItem();
        GarsaVexViewFlowItem.GarsaVexHolder holder = item.onCreateContentHolder(new RelativeLayout(RuntimeEnvironment.getApplication()), 0);

        item.onBindContentHolder(holder, message("first"), 0);
        GarsaVexView first = holder.garsaVexView;
        assertEquals(1, holder.container.getChildCount());
        assertSame(first, holder.container.getChildAt(0));
        assertEquals("first", first.mData.getString("title"));

        item.onBindContentHolder(holder, message("second"), 1);
        assertEquals(1, holder.container.getChildCount());
        assertNotSame(first, holder.garsaVexView);
        assertEquals("second", holder.garsaVexView.mData.getString("title"));
    }
}
