package com.alibaba.lst.business.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.TagView;
import com.alibaba.wireless.lst.segments.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Offer tags: each known tag type gets its own label view carrying the item as its tag; custom
 * tags without a style and unknown types are left out, and an empty list hides the row.
 */
@RunWith(RobolectricTestRunner.class)
public class TagsLayoutTest {

    private static TagsLayout.TagItem tag(final String type, final String name) {
        return new TagsLayout.BaseTagItem() {
            @Override
            public String getTagName() {
                return name;
            }

            @Override
            public String getTagType() {
                return type;
            }
        };
    }

    @Test
    public void bindBuildsALabelPerKnownTagAndHidesWhenEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        TagsLayout layout = new TagsLayout(context);
        TagsLayout.TagItem normal = tag("normal", "满100减10");
        TagsLayout.TagItem coupon = tag("coupon", "券");
        TagsLayout.TagItem predict = tag("predict_coupon", "到手价");

        layout.bind(Arrays.asList(normal, tag("custom", "no style"), tag("unknown", "x"), coupon, predict));

        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(3, layout.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof TagView);
        assertSame(normal, layout.getChildAt(0).getTag());
        assertEquals("满100减10", ((TextView) layout.getChildAt(0)).getText().toString());
        assertSame(coupon, layout.getChildAt(1).getTag());
        assertEquals(TagView.TYPE_COUPON, ((TagView) layout.getChildAt(1)).shape);
        View predictView = layout.getChildAt(2);
        assertSame(predict, predictView.getTag());
        assertEquals(View.VISIBLE, predictView.findViewById(R.id.label_predict_coupon_hint).getVisibility());
        assertEquals("到手价", ((TextView) predictView.findViewById(R.id.label_predict_text)).getText().toString());

        layout.bind(Collections.<TagsLayout.TagItem>emptyList());
        assertEquals(View.GONE, layout.getVisibility());
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void customTagWithBorderButNoTextColourIsShown() {
        final TagsLayout.TagStyle style = new TagsLayout.TagStyle();
        style.backgroundColor = "#FFF2E8";
        style.border = "1";
        TagsLayout.TagItem bordered = new TagsLayout.BaseTagItem() {
            @Override
            public String getTagName() {
                return "包邮";
            }

            @Override
            public String getTagType() {
                return "custom";
            }

            @Override
            public TagsLayout.TagStyle getStyle() {
                return style;
            }
        };
        TagsLayout layout = new TagsLayout(RuntimeEnvironment.getApplication());

        layout.bind(Collections.singletonList(bordered));

        assertEquals(1, layout.getChildCount());
        assertEquals("包邮", ((TextView) layout.getChildAt(0)).getText().toString());
    }
}
