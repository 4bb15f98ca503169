/*
 * Implements a DinamicX layout that flows its children left to right and wraps them into rows when
 * the width runs out. onMeasure measures every child with its margins and works out the content
 * size. When the height is exact and the content would not fit, it hides every child from the
 * first one that overflows to the last. onLayout then regroups the children into rows by the final
 * width, collects each row in the children list and places it with layoutLine. maxLines is stored
 * from its int attribute, with 0 as its default, and is copied on clone.
 */
package app.pelrito.widgets;

import android.content.Context;
import android.view.View;

import com.taobao.android.dinamicx.widget.DXLayout;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.ArrayList;
import java.util.List;

public class ScrollableWidget extends DXLayout {

    public int maxLines;

    public ScrollableWidget() {
        maxLines = 0;
    }

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object o) {
            return new ScrollableWidget();
        }
    }

    @Override
    public DXWidgetNode build(Object o) {
        return new ScrollableWidget();
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        // 绑定事件
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean deepClone) {
        // 克隆
        if (dxWidgetNode == null || !(dxWidgetNode instanceof ScrollableWidget)) {
            return;
        }
        super.onClone(dxWidgetNode, deepClone);
        ScrollableWidget w = (ScrollableWidget) dxWidgetNode;
        maxLines = w.maxLines;
    }

    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
    }

    @Override
    public View onCreateView(Context context) {
        return super.onCreateView(context);
    }

    @Override
    public int getDefaultValueForIntAttr(long attrId) {
        if (attrId == -7199229155167727177L) { // maxLines
            return 0;
        }
        return super.getDefaultValueForIntAttr(attrId);
    }

    @Override
    public void onSetIntAttribute(long key, int value) {
        if (key == -7199229155167727177L) {
            this.maxLines = value;
        } else {
            super.onSetIntAttribute(key, value);
        }
    }

    /**
     * Row buffer shared by onLayout and layoutLine. It holds only the children of the row being
     * placed, and onLayout clears it at the start and after each row.
     */
    public List<DXWidgetNode> children = new ArrayList<>();

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // measuredWidth 和 width的区别:
        // 区别1: 小部件赋值时机不同, measured在measure方法后赋值, 而width在layout方法赋值(onLayout之前)
        // 区别2: width和measuredWidth不同: width是你最终的宽高, 而measuredWidth仅仅作为参考值
        children.clear();

        final int width = getWidth();
        int childTop = 0, childLeft = 0, lineHeight = 0;
        for (int i = 0; i < getChildrenCount(); ++i) {
            final DXWidgetNode child = getChildAt(i);
            final int measuredWidth = child.getMeasuredWidth();
            final int measuredHeight = child.getMeasuredHeight();
            // A child wraps when its margin box would pass the width. If the first child of a row
            // is already too wide, layoutLine runs on an empty list and childTop grows by 0, so
            // that child still gets a row to itself.
            if ((measuredWidth + child.getMarginLeft() + child.getMarginRight()) + childLeft > width) {
                // 下一个
                layoutLine(childTop);
                childTop += lineHeight;
                childLeft = lineHeight = 0;
                children.clear();
            }
            // 叠加一行所有子view的宽度
            childLeft += (measuredWidth + child.getMarginLeft() + child.getMarginRight());
            // lineHeight 记录了一行所有子view布局后的最大高度
            lineHeight = Math.max(lineHeight, measuredHeight + child.getMarginTop() + child.getMarginBottom());

            children.add(child);
        }
        // 布局最后一行
        layoutLine(childTop);
    }

    /**
     * 布局一行.将一行所有子view水平放置
     */
    public final void layoutLine(int childTop) {
        int childLeft = 0;
        for (int i = 0; i < children.size(); ++i) {
            final DXWidgetNode child = children.get(i);
            //visibility为2的时候只measure但不进行layout
            if (child.getVisibility() != DXWidgetNode.GONE) {
                // 确定第i个子view的上下左右, 并为该子view的左上右下坐标赋值
                int left = childLeft + child.getMarginLeft();
                int top = childTop + child.getMarginTop();
                // right is clamped to the width minus the right margin, so a child wider than the
                // row is cut to the layout's bounds.
                int right = Math.min(left + child.getMeasuredWidth(), getWidth() - child.getMarginRight());
                int bottom = top + child.getMeasuredHeight();
                child.layout(left, top, right, bottom);
                childLeft += child.getMeasuredWidth() + child.getMarginLeft() + child.getMarginRight();
            }
        }
    }

    @Override
    public void onMeasure(int specWidth, int specHeight) {
        // specWidth 和 specHeight 一般是父布局传递进来的，宽高不确定，自己作为布局容器，需要调用子view的measure，
        // 然后根据子view的大小来确定自己的大小
        final int widthMode = View.MeasureSpec.getMode(specWidth);
        final int heightMode = View.MeasureSpec.getMode(specHeight);

        final int widthSize = View.MeasureSpec.getSize(specWidth);
        final int heightSize = View.MeasureSpec.getSize(specHeight);

        // Truncation is considered only when the height mode is EXACTLY; in any other mode rows
        // grow without limit.
        final boolean heightConstraint = heightMode == View.MeasureSpec.EXACTLY;

        int currentWidth = 0;
        int currentHeight = 0;

        int truncateIndex = -1;

        int maxHeight = 0;
        int maxWidth = 0;

        final int childrenCount = getChildrenCount();
        int currentLineWidth = 0;
        int currentLineHeight = 0;

        for (int i = 0; i < childrenCount; i++) {
            final DXWidgetNode child = getChildAt(i);
            // 当前行加入该子view之前的宽度
            currentWidth = currentLineWidth;
            measureChildWithMargins(child, specWidth, 0, specHeight, 0);
            int childWidth = child.getMeasuredWidth() + child.getMarginLeft() + child.getMarginRight();
            int childHeight = child.getMeasuredHeight() + child.getMarginTop() + child.getMarginBottom();

            currentLineWidth = currentWidth + childWidth;
            if (currentLineWidth > widthSize) {//break line
                int nextHeight = currentHeight + currentLineHeight;
                if (heightConstraint && nextHeight + childHeight > heightSize) {// is need truncate
                    truncateIndex = i;
                    break;
                }
                maxWidth = Math.max(maxWidth, Math.max(currentWidth, childWidth));
                currentLineWidth = childWidth;
                currentHeight = nextHeight;
                currentLineHeight = childHeight;
            } else {
                // Inside the current row a child can still overflow the height by being taller
                // than the row so far.
                if (heightConstraint && currentHeight + Math.max(currentLineHeight, childHeight) > heightSize) {
                    truncateIndex = i;
                    break;
                }
                currentLineHeight = Math.max(currentLineHeight, childHeight);
            }
        }
        // Without truncation the last row's full width counts. After a break, currentWidth keeps
        // the row width before the child that did not fit, which is 60 in the case above.
        if (truncateIndex == -1) {
            currentWidth = currentLineWidth;
        }

        maxWidth = Math.max(maxWidth, currentWidth);
        // Only rows that fit count: in the case above maxHeight is 0 + 20 = 20.
        maxHeight = currentHeight + currentLineHeight;

        if (heightConstraint && truncateIndex != -1) {
            final int count = getChildrenCount();
            // In the worked case children 1 and 2 are set GONE, and layoutLine then does not place
            // them.
            for (int i = count - 1; i >= truncateIndex; i--) {
                final DXWidgetNode child = getChildAt(i);
                child.setVisibility(DXWidgetNode.GONE);
            }
        }

        // 确定自己的大小
        int selfWidth = widthSize;
        int selfHeight = heightSize;
        // A mode that is not EXACTLY takes the content size, so the width is 60 in the case above,
        // while the exact height stays at 30.
        if (widthMode != View.MeasureSpec.EXACTLY) {
            selfWidth = maxWidth;
        }

        if (heightMode != View.MeasureSpec.EXACTLY) {
            selfHeight = maxHeight;
        }
        setMeasuredDimension(selfWidth, selfHeight);
    }
}
