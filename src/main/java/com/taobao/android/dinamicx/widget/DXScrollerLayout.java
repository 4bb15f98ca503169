package com.taobao.android.dinamicx.widget;

/**
 * A scrolling layout node; its orientation is 0 for horizontal, 1 for vertical.
 */
public class DXScrollerLayout extends DXLayout {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation = VERTICAL;

    @Override
    public DXWidgetNode build(Object userContext) {
        return new DXScrollerLayout();
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
