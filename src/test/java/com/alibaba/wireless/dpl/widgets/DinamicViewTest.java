package com.alibaba.wireless.dpl.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A view built from a template: it holds one child, that of its latest template. */
@RunWith(RobolectricTestRunner.class)
public class DinamicViewTest {

    @Test
    public void aSecondCreateReplacesTheChild() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DinamicView view = new DinamicView(activity);
        JSONObject template = JSON.parseObject("{\"name\":\"offer_item\",\"version\":\"1\",\"url\":\"https://example.com/offer_item\"}");

        view.createView(template);
        view.createView(template);

        assertEquals(1, view.getChildCount());
        assertSame(view.childView, view.getChildAt(0));
    }
}
