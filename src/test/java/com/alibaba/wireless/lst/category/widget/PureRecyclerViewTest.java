package com.alibaba.wireless.lst.category.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The offer list's frame: a first page under a footer brings the list that shows it back to the top. */
@RunWith(RobolectricTestRunner.class)
public class PureRecyclerViewTest {

    /** A list whose layout manager counts the scrolls asked of it. */
    private static PureRecyclerView list(Activity activity, final int[] scrolls) {
        PureRecyclerView list = new PureRecyclerView(activity);
        list.recyclerView.setLayoutManager(new LinearLayoutManager(activity) {
            @Override
            public void scrollToPosition(int position) {
                scrolls[0]++;
                super.scrollToPosition(position);
            }
        });
        return list;
    }

    @Test
    public void aKeptAdapterInARecreatedListScrollsOnlyTheNewList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PureRecyclerView.PureAdapter<String> adapter = new PureRecyclerView.PureAdapter<String>() {
            @Override
            public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }
        };
        adapter.addFooter(new PureRecyclerView.PureAdapter.ExtraItem() {
            @Override
            public View createView(ViewGroup parent) {
                return new TextView(parent.getContext());
            }

            @Override
            public void bindView(View itemView) {
            }
        });
        int[] oldScrolls = {0};
        int[] newScrolls = {0};
        list(activity, oldScrolls).setAdapter(adapter);
        // The hosting view is recreated while the adapter is kept.
        list(activity, newScrolls).setAdapter(adapter);

        adapter.addData(Arrays.asList("a", "b"));

        assertEquals(0, oldScrolls[0]);
        assertEquals(1, newScrolls[0]);
    }
}
