package com.alibaba.wireless.lst.garsavex.container;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.garsavex.dinamic.DXViewCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The list of a GarsaVex page: section headers and dividers get their space between the rows; no
 * divider sits above a header, and the last data row (and the footer after it) gets none.
 */
@RunWith(RobolectricTestRunner.class)
public class GarsaVexItemDecorationTest {

    private RecyclerView list(GarsaVexRecyclerAdapter adapter, GarsaVexItemDecoration decoration) {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
                super.measureChildWithMargins(child, widthUsed, heightUsed);
                // The cards here are empty views: each row is made 100 px tall.
                child.measure(View.MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(decoration);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        return recyclerView;
    }

    private GarsaVexRecyclerAdapter adapterWith(int rows) {
        GarsaVexRecyclerAdapter adapter = new GarsaVexRecyclerAdapter(new DXViewCreator(), null);
        for (int i = 0; i < rows; i++) {
            JSONObject row = new JSONObject();
            row.put("row", i);
            adapter.addItem(-1, row, 0, false);
        }
        return adapter;
    }

    private GarsaVexItemDecoration decoration(int dividerHeight) {
        GarsaVexItemDecoration decoration = new GarsaVexItemDecoration();
        GarsaVexItemDecoration.DividerStyle divider = new GarsaVexItemDecoration.DividerStyle();
        divider.height = dividerHeight;
        divider.color = Color.GRAY;
        decoration.setDivider(divider);
        return decoration;
    }

    @Test
    public void headerTakesItsHeightAboveItsRowAndNoDividerSitsOverIt() {
        GarsaVexItemDecoration decoration = decoration(2);
        GarsaVexItemDecoration.Header header = new GarsaVexItemDecoration.Header();
        header.height = 40;
        header.text = "Section";
        decoration.addHeader(1, header);

        RecyclerView recyclerView = list(adapterWith(3), decoration);

        assertEquals(3, recyclerView.getChildCount());
        // Row 0 has no divider because a header follows; row 1 starts under its 40 px header.
        assertEquals(140, recyclerView.getChildAt(1).getTop());
        // Row 1 keeps its divider; row 2 is the last data row.
        assertEquals(242, recyclerView.getChildAt(2).getTop());
        assertEquals(0, recyclerView.getChildAt(2).getTag(com.alibaba.wireless.lst.garsavex.R.id.tiny_item_decoration_divider_height));
    }

    @Test
    public void withTheFooterShownTheLastDataRowStillGetsNoDivider() {
        GarsaVexRecyclerAdapter adapter = adapterWith(3);
        adapter.setShowFooter(true);
        adapter.setHasMore(true);

        RecyclerView recyclerView = list(adapter, decoration(3));

        // Three rows and the footer.
        assertEquals(4, recyclerView.getChildCount());
        assertEquals(3, recyclerView.getChildAt(1).getTop() - recyclerView.getChildAt(0).getBottom());
        assertEquals(3, recyclerView.getChildAt(2).getTop() - recyclerView.getChildAt(1).getBottom());
        assertEquals(0, recyclerView.getChildAt(3).getTop() - recyclerView.getChildAt(2).getBottom());
    }
}
