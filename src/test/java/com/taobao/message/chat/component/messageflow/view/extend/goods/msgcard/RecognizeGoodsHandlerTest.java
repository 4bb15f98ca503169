package com.taobao.message.chat.component.messageflow.view.extend.goods.msgcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.text.Text;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A text message's goods links: they show as goods cards, a link whose goods query fails turns
 * back into a text link, and an answered query fills its card and is kept for the next binding.
 */
@RunWith(RobolectricTestRunner.class)
public class RecognizeGoodsHandlerTest {

    private static final String ITEM_42 = "https://item.taobao.com/item.htm?id=42";
    private static final String ITEM_7 = "https://item.taobao.com/item.htm?id=7";

    private Activity activity;
    private RecognizeGoodsHandler handler;

    @Before
    public void setUp() {
        MtopStandIn.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        handler = new RecognizeGoodsHandler(activity, "im_cc");
    }

    @After
    public void tearDown() {
        MtopStandIn.reset();
    }

    private static MessageVO<Text> message(String id, String text) {
        MessageVO<Text> vo = new MessageVO<>();
        vo.content = new Text(text);
        vo.originMessage = new Message(new MsgCode(id, id));
        return vo;
    }

    private LinearLayout show(MessageVO<Text> vo, List<String> urls) {
        ViewGroup root = (ViewGroup) handler.getView(null, new SpannableString(vo.content.text), urls, vo, null, true);
        return (LinearLayout) root.getChildAt(0);
    }

    @Test
    public void goodsLinkWhoseQueryFailsTurnsBackIntoATextLink() {
        assertTrue(handler.needRecognize(Arrays.asList("https://m.example.com/a", ITEM_42)));
        assertFalse(handler.needRecognize(Collections.singletonList("https://m.example.com/a")));

        MessageVO<Text> vo = message("m1", "look " + ITEM_42 + " now");
        LinearLayout container = show(vo, Collections.singletonList(ITEM_42));
        assertEquals(3, container.getChildCount());
        assertEquals("look ", ((TextView) container.getChildAt(0)).getText().toString());
        assertTrue(container.getChildAt(1) instanceof RecognizeGoodsHandler.GoodsCardView);

        // the goods query names no API, so it fails
        MtopStandIn.awaitCallbacks();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(container.getChildAt(1) instanceof RecognizeGoodsHandler.GoodsCardView);
        assertEquals(ITEM_42, ((TextView) container.getChildAt(1)).getText().toString());
        assertEquals(Boolean.FALSE, handler.goodsRequestResult.get(ITEM_42));

        // bound again it is a text link at once, and is not asked for again
        long asked = unnamedCalls();
        LinearLayout again = show(vo, Collections.singletonList(ITEM_42));
        assertFalse(again.getChildAt(1) instanceof RecognizeGoodsHandler.GoodsCardView);
        assertEquals(asked, unnamedCalls());
    }

    @Test
    public void answeredGoodsFillTheCardAndKnownGoodsShowAtOnce() {
        MessageVO<Text> vo = message("m2", ITEM_7);
        LinearLayout container = new LinearLayout(activity);
        container.addView(new RecognizeGoodsHandler.GoodsCardView(activity, vo));
        SparseArray<String> items = new SparseArray<>();
        items.put(0, ITEM_7);
        Goods goods = new Goods();
        goods.id = "7";
        new RecognizeCallback(handler, vo, container, 0, false, ITEM_7, null, new AtomicInteger(1), items,
                Collections.singletonList(ITEM_7)).onSuccess(goods);
        shadowOf(Looper.getMainLooper()).idle();

        RecognizeGoodsHandler.GoodsCardView card = (RecognizeGoodsHandler.GoodsCardView) container.getChildAt(0);
        assertEquals("商品 7", card.title.getText().toString());
        assertSame(goods, handler.cache.get("7"));
        assertSame(goods, handler.goodsInMsgCache.get("m2"));
        assertTrue(card.hasOnClickListeners());

        // a later message with the same goods shows its card without a query
        long asked = unnamedCalls();
        LinearLayout later = show(message("m3", "again " + ITEM_7), Collections.singletonList(ITEM_7));
        RecognizeGoodsHandler.GoodsCardView shown = (RecognizeGoodsHandler.GoodsCardView) later.getChildAt(1);
        assertEquals("商品 7", shown.title.getText().toString());
        assertEquals(asked, unnamedCalls());

        // an item no longer on sale (1001) is kept as expired and its link shows as text
        LinearLayout gone = new LinearLayout(activity);
        gone.addView(new RecognizeGoodsHandler.GoodsCardView(activity, vo));
        SparseArray<String> goneItems = new SparseArray<>();
        goneItems.put(0, ITEM_42);
        new RecognizeCallback(handler, vo, gone, 0, false, ITEM_42, null, new AtomicInteger(1), goneItems,
                Collections.singletonList(ITEM_42)).onError(1001, "gone");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(handler.cache.get("42").isExpired);
        assertEquals(ITEM_42, ((TextView) gone.getChildAt(0)).getText().toString());
    }

    /** The goods queries name no API, unlike a launch job's request that may come meanwhile. */
    private static long unnamedCalls() {
        return MtopStandIn.calls().stream().filter(call -> call.api == null || call.api.isEmpty()).count();
    }
}
