/*
 * Custom node for the dynamic template engine that shows a single tag in a SingleTagLayout. The
 * engine sets attributes by numeric id into five fields, creates the view in onCreateView,
 * measures with a separate off-screen layout, and renders by binding the real view. Measuring and
 * rendering both go through bindLayout, which turns the fields into a TagStyle once and then
 * reuses it.
 */
package app.dynamic.widget;

import android.content.Context;
import android.view.View;

import com.alibaba.lst.business.widgets.SingleTagLayout;
import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class TagWidgetNode extends DXWidgetNode {

    /**
     * The default of 10 matches getDefaultValueForLongAttr; bindLayout passes this value on as the
     * style's text size.
     */
    public long maxTags = 10;
    public String tagTitle;
    public String tagType = "TEXT";
    public String tagValue;
    public String tagHint;

    /**
     * Used only by onMeasure, so measuring never touches the displayed view; it is built from the
     * application context in the constructor.
     */
    public SingleTagLayout measureLayout;
    public SingleTagLayout tagLayout;
    /**
     * Created lazily by bindLayout and then shared by the measuring layout and the rendered
     * layout.
     */
    public SingleTagLayout.TagStyle tagData;

    public static class TagNodeFactory implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object object) {
            return new TagWidgetNode();
        }
    }

    public TagWidgetNode() {
        if (measureLayout == null) {
            measureLayout = new SingleTagLayout(DinamicXEngine.getApplicationContext());
        }
    }

    @Override
    public long getDefaultValueForLongAttr(long attrId) {
        if (attrId == 2639694846181456986L) {
            return 10;
        }
        return super.getDefaultValueForLongAttr(attrId);
    }

    @Override
    public String getDefaultValueForStringAttr(long attrId) {
        if (attrId == -7383903279282408228L) {
            return "TEXT";
        }
        return super.getDefaultValueForStringAttr(attrId);
    }

    @Override
    public DXWidgetNode build(Object object) {
        return new TagWidgetNode();
    }

    /**
     * Copies only the five attribute fields; tagData and the layouts are not copied, so a fresh
     * clone builds its own style at its first bind. A null or foreign node is ignored without
     * calling super.
     */
    @Override
    public void onClone(DXWidgetNode widgetNode, boolean isClone) {
        if (widgetNode == null || !(widgetNode instanceof TagWidgetNode)) {
            return;
        }
        super.onClone(widgetNode, isClone);
        TagWidgetNode textWidgetNode = (TagWidgetNode) widgetNode;
        this.maxTags = textWidgetNode.maxTags;
        this.tagTitle = textWidgetNode.tagTitle;
        this.tagType = textWidgetNode.tagType;
        this.tagValue = textWidgetNode.tagValue;
        this.tagHint = textWidgetNode.tagHint;
    }

    @Override
    public View onCreateView(Context context) {
        tagLayout = new SingleTagLayout(context);
        return tagLayout;
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if (view == null) {
            return;
        }
        if (view instanceof SingleTagLayout)
            bindLayout((SingleTagLayout) view);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Binding first lets the off-screen layout size itself from the same style as the visible
        // view.
        bindLayout(measureLayout);
        measureLayout.measure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = DXMeasureSpec.getMode(widthMeasureSpec);
        int heightMode = DXMeasureSpec.getMode(heightMeasureSpec);
        int maxWidth = DXMeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = DXMeasureSpec.getSize(heightMeasureSpec);
        // Non-exact modes take the layout's own width, including any state bits that
        // getMeasuredWidthAndState carries.
        int measuredWidth = (widthMode == DXMeasureSpec.EXACTLY) ? maxWidth : measureLayout.getMeasuredWidthAndState();
        // Unless the mode is exact, the height ignores content and is a fixed 16 dp, for example
        // 32 px at density 2.
        int measuredHeight = (heightMode == DXMeasureSpec.EXACTLY) ? maxHeight : ScreenTool.dip2px(getDXRuntimeContext().getContext(), (float) (10 + 6));
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void onSetLongAttribute(long attrId, long value) {
        if (attrId == 2639694846181456986L) {
            maxTags = value;
        } else {
            super.onSetLongAttribute(attrId, value);
        }
    }

    @Override
    public void onSetStringAttribute(long attrId, String value) {
        // Each of the four ids maps to one string field; unknown ids, like unknown long ids above,
        // fall through to the base class.
        if (attrId == 3209501995365411860L) {
            tagTitle = value;
        } else if (attrId == -7383903279282408228L) {
            tagType = value;
        } else if (attrId == 38178040921L) {
            tagValue = value;
        } else if (attrId == 5737767606580872653L) {
            tagHint = value;
        } else {
            super.onSetStringAttribute(attrId, value);
        }
    }

    /**
     * Because tagData is only built while it is null, attribute changes made after the first bind
     * do not reach it. The style takes tagType as type, tagValue as text, tagHint as text color,
     * maxTags as text size and tagTitle as background color.
     */
    public final void bindLayout(SingleTagLayout layout) {
        if (layout == null) {
            return;
        }
        if (tagData == null) {
            tagData = new SingleTagLayout.TagStyle();
            tagData.type = tagType;
            tagData.text = tagValue;
            tagData.textColor = tagHint;
            tagData.textSize = maxTags;
            tagData.backgroundColor = tagTitle;
        }
        layout.bind(tagData);
    }
}
