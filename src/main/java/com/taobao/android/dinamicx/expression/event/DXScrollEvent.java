package com.taobao.android.dinamicx.expression.event;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A scroller widget scrolled: its list and the offsets reached, in pixels.
 */
public class DXScrollEvent extends DXEvent {

    private RecyclerView recyclerView;
    private int offsetX;
    private int offsetY;

    public DXScrollEvent(long eventId) {
        super(eventId);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
}
