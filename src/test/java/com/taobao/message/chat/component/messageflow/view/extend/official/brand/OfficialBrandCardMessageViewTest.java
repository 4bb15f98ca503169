package com.taobao.message.chat.component.messageflow.view.extend.official.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.dynamic.container.DynamicActivity;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialBrandCardBody;
import com.taobao.message.ui.precompile.BasicCardPkgExportCRegister;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The official brand card, found by its name once the basic card package is registered, shows a
 * brand card message's title with its level, text, recommended items and bottom bar; a
 * recommended item opens its url. A card without items or bottom name hides both.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialBrandCardMessageViewTest {

    @After
    public void tearDown() {
        ClassPool.instance().removeAll();
    }

    private static Map<String, Object> item(String title, String url) {
        Map<String, Object> item = new HashMap<>();
        item.put("title", title);
        item.put("actionUrl", url);
        return item;
    }

    @Test
    public void aBrandCardShowsItsPartsAndAnItemOpensItsUrl() throws Exception {
        BasicCardPkgExportCRegister.register();
        OfficialBrandCardMessageView view = (OfficialBrandCardMessageView) ClassPool.instance()
                .get(OfficialBrandCardMessageView.NAME).newInstance();
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        view.onCreate(new RuntimeContext(new DynamicContainer(activity, "u1")));
        view.componentWillMount(new MessageFlowContract.Props());

        Map<String, Object> data = new HashMap<>();
        data.put("title", "Spring sale");
        data.put("level", "V3");
        data.put("content", "New arrivals this week");
        List<Object> items = new ArrayList<>();
        items.add(item("Green tea", "router://lst_page_detail?offerId=11"));
        items.add(item("Black tea", "router://lst_page_detail?offerId=12"));
        data.put("recommand", items);
        Map<String, Object> bottom = new HashMap<>();
        bottom.put("name", "Tea house");
        data.put("bottom", bottom);
        MessageVO<OfficialBrandCardContent> vo = new MessageVO<>();
        vo.content = new OfficialBrandCardContent(new OfficialBrandCardBody(data));

        RelativeLayout parent = new RelativeLayout(activity);
        OfficialBrandCardMessageView.OfficialBrandMessageViewHolder holder = view.onCreateContentHolder(parent, 1);
        view.onBindContentHolder(holder, vo, 0);

        assertEquals("V3  Spring sale", holder.title.getText().toString());
        assertEquals("New arrivals this week", holder.content.getText().toString());
        assertEquals(View.VISIBLE, holder.listView.getVisibility());
        assertEquals(View.VISIBLE, holder.bottomLayout.getVisibility());
        assertEquals("Tea house", holder.bottomDesc.getText().toString());
        assertSame(vo, holder.itemView.getTag());

        ListAdapter adapter = holder.listView.getAdapter();
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, holder.listView);
        assertEquals("Black tea", ((TextView) row.findViewById(com.taobao.message.chat.component.messageflow.R.id.msgcenter_official_feed_content)).getText().toString());
        row.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("router://lst_page_detail?offerId=12", opened.getDataString());

        MessageVO<OfficialBrandCardContent> plain = new MessageVO<>();
        Map<String, Object> plainData = new HashMap<>();
        plainData.put("title", "Notice");
        plain.content = new OfficialBrandCardContent(new OfficialBrandCardBody(plainData));
        view.onBindContentHolder(holder, plain, 1);
        assertEquals("Notice", holder.title.getText().toString());
        assertEquals(View.GONE, holder.listView.getVisibility());
        assertEquals(View.GONE, holder.bottomLayout.getVisibility());
    }
}
