package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A widget node that holds children and measures them against its own spec.
 */
public class DXLayout extends DXWidgetNode {

    @Override
    public DXWidgetNode build(Object userContext) {
        return new DXLayout();
    }

    @Override
    public View onCreateView(Context context) {
        return new FrameLayout(context);
    }

    /** Measures a child with the parent's spec less what is used and the child's margins. */
    public void measureChildWithMargins(DXWidgetNode child, int parentWidthMeasureSpec, int widthUsed,
                                        int parentHeightMeasureSpec, int heightUsed) {
        int childWidthSpec = childSpec(parentWidthMeasureSpec,
                widthUsed + child.getMarginLeft() + child.getMarginRight());
        int childHeightSpec = childSpec(parentHeightMeasureSpec,
                heightUsed + child.getMarginTop() + child.getMarginBottom());
        child.measure(childWidthSpec, childHeightSpec);
    }

    private static int childSpec(int spec, int padding) {
        int mode = DXMeasureSpec.getMode(spec);
        int size = Math.max(0, DXMeasureSpec.getSize(spec) - padding);
        if (mode == DXMeasureSpec.UNSPECIFIED) {
            return DXMeasureSpec.makeMeasureSpec(0, DXMeasureSpec.UNSPECIFIED);
        }
        return DXMeasureSpec.makeMeasureSpec(size, DXMeasureSpec.AT_MOST);
    }

    /** Measures every child and takes the largest, or the exact size given. */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxW = 0;
        int maxH = 0;
        for (int i = 0; i < getChildrenCount(); i++) {
            DXWidgetNode child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            maxW = Math.max(maxW, child.getMeasuredWidth() + child.getMarginLeft() + child.getMarginRight());
            maxH = Math.max(maxH, child.getMeasuredHeight() + child.getMarginTop() + child.getMarginBottom());
        }
        int w = DXMeasureSpec.getMode(widthMeasureSpec) == DXMeasureSpec.EXACTLY ? DXMeasureSpec.getSize(widthMeasureSpec) : maxW;
        int h = DXMeasureSpec.getMode(heightMeasureSpec) == DXMeasureSpec.EXACTLY ? DXMeasureSpec.getSize(heightMeasureSpec) : maxH;
        setMeasuredDimension(w, h);
    }
}
