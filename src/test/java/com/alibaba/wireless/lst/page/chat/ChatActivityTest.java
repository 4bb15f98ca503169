package com.alibaba.wireless.lst.page.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.wireless.lst.page.chat.view.CouponItem;
import com.alibaba.wireless.lst.page.chat.view.GreetingItem;
import com.alibaba.wireless.lst.page.chat.view.ReceiveTextMessageItem;
import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.page.chat.view.TurBoxItem;
import com.alibaba.wireless.lst.page.chat.view.TurBoxView;
import com.taobao.orange.OrangeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.List;

import app.chat.presenter.ChatPresenterImpl;
import app.event2.EventBus2;
import app.service3.ServiceManager;
import chat.event.MessageEvent;
import chat.receive.list.OfferListItem;
import start.ProgramServices;

import lib.adapter.flexible.items.AbstractFlexibleItem;

/** The chat bot page: it opens with its greeting, shows received text and turns replies into items. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private ChatActivity open() {
        return Robolectric.buildActivity(ChatActivity.class).setup().get();
    }

    @Test
    public void opensWithItsInputAndTheGreetingFirstInTheList() {
        ChatActivity activity = open();

        assertNotNull(activity.findViewById(R.id.et_write_message));
        assertNotNull(activity.mInputManager);
        assertTrue(activity.mAdapterItems.get(0) instanceof GreetingItem);
    }

    @Test
    public void aReceivedMessageIsAppendedAsText() {
        ChatActivity activity = open();
        int before = activity.mAdapterItems.size();

        EventBus2.getInstance(activity).post(MessageEvent.class, new MessageEvent("hello"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + 1, activity.mAdapterItems.size());
        ReceiveTextMessageItem item = (ReceiveTextMessageItem) activity.mAdapterItems.get(before);
        assertEquals("hello", item.getTextMessage().text);
        assertEquals(before + 1, activity.mMessageAdapter.getItemCount());
        assertEquals(before + 1, activity.mRecyclerView.getChildCount());
    }

    @Test
    public void repliesBecomeItemsByTypeAndACouponAlsoBecomesATemplate() {
        ChatActivity activity = open();
        ChatPresenterImpl presenter = (ChatPresenterImpl) activity.mChatPresenter;

        List<AbstractFlexibleItem> items = presenter.parseResponse("{\"model\":{\"responseList\":["
                + "{\"type\":\"text\",\"text\":\"a\"},"
                + "{\"type\":\"offers\",\"offerList\":[]},"
                + "{\"type\":\"unknown\"},"
                + "{\"type\":\"coupon\",\"couponList\":[{},{}]},"
                + "{\"text\":\"no type ends parsing\"},"
                + "{\"type\":\"text\",\"text\":\"never reached\"}]}}").responseList;

        assertEquals(5, items.size());
        assertTrue(items.get(0) instanceof ReceiveTextMessageItem);
        assertTrue(items.get(1) instanceof OfferListItem);
        assertTrue(items.get(2) instanceof CouponItem);
        assertTrue(items.get(3) instanceof CouponItem);
        assertTrue(items.get(4) instanceof TurBoxItem);
    }

    @Test
    public void aBarColorTheConfigCannotReadLeavesThePageOpen() {
        ProgramServices.register(RuntimeEnvironment.getApplication());
        HashMap<String, String> saved = new HashMap<>(OrangeConfig.getInstance().getConfigs("lst_chat_config"));
        OrangeConfig.getInstance().putConfig("lst_chat_config", "chat_ui_config", "{\"navigationbar_color\":\"light blue\"}");
        try {
            ChatActivity activity = open();

            assertTrue(activity.mAdapterItems.get(0) instanceof GreetingItem);
        } finally {
            OrangeConfig.getInstance().unregisterListener(new String[]{"lst_chat_config"});
            OrangeConfig.getInstance().putConfigs("lst_chat_config", saved);
            ServiceManager.instance = new ServiceManager();
        }
    }

    @Test
    public void aReboundTemplateRowHoldsOnlyItsLatestTemplateView() {
        HashMap<String, String> saved = new HashMap<>(OrangeConfig.getInstance().getConfigs("template_sys"));
        OrangeConfig.getInstance().putConfig("template_sys", "chat_card", "{\"components\":[]}");
        try {
            ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().visible().get();
            TurBoxItem item = new TurBoxItem(JSON.parseObject("{\"templateName\":\"chat_card\",\"content\":{}}"));
            activity.mMessageAdapter.addItem(item);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            int position = activity.mMessageAdapter.getGlobalPositionOf(item);

            activity.mMessageAdapter.notifyItemChanged(position, "rebind");
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            TurBoxView view = activity.mRecyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.chat_turbox_view);
            assertEquals(1, view.getChildCount());
        } finally {
            OrangeConfig.getInstance().putConfigs("template_sys", saved);
        }
    }
}
