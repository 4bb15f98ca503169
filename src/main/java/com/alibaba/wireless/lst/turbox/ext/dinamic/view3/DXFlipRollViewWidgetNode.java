/*
 * Renders a vertically flipping roll of rows as a DinamicX widget, each row showing a text and an
 * icon. The engine stores attributes in the node's fields through onSetIntAttribute and
 * onSetListAttribute. onCreateView then builds a FlipRollView with the stored interval.
 * onRenderView wraps the fields in a fresh FlipRollAdapter and hands it to the view. The adapter
 * inflates one row per createView call and sizes it from its fields, and bindView fills the row
 * from the JSON object at the given index using its desc and image keys.
 */
package com.alibaba.wireless.lst.turbox.ext.dinamic.view3;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.turbox.FlipRollView;
import com.alibaba.wireless.lst.turbox.R;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;
import com.taobao.phenix.intf.Phenix;

public class DXFlipRollViewWidgetNode extends DXWidgetNode {

    // Hashed attribute keys
    private static final long DXFLIPROLLVIEW_LEFTMARGIN = -2311025212801158752L;
    private static final long DXFLIPROLLVIEW_RIGHTMARGIN = -1104176792988435692L;
    private static final long DXFLIPROLLVIEW_ICONSIZE = 3509390040415201356L;
    private static final long DXFLIPROLLVIEW_INTERVAL = 3522016527368756845L;
    private static final long DXFLIPROLLVIEW_STARTPOSITION = -7199229155167727177L;
    private static final long DXFLIPROLLVIEW_TEXTCOLOR = 5737767606580872653L;
    private static final long DXFLIPROLLVIEW_TEXTSIZE = 6751005219504497256L;
    private static final long DXFLIPROLLVIEW_ITEMS = 4399723831998020670L;

    public int leftMargin;
    public int rightMargin;
    /**
     * Icon size, margins and text size are kept in ap units and converted to pixels only when a
     * row is created; the icon size defaults to ap2px of 0.
     */
    public int iconSize = DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), 0);
    public int interval = 3000;
    public JSONArray items;
    public int startPosition = 0;
    public int textColor;
    public int textSize;

    /**
     * Lets the engine create a new, empty node of this type; attribute values arrive later through
     * the setters or onClone.
     */
    @Override
    public DXWidgetNode build(Object userContext) {
        return new DXFlipRollViewWidgetNode();
    }

    /**
     * Supplies defaults for the interval (3000), start position (0) and icon size (ap2px of 0);
     * other keys fall back to the base class.
     */
    @Override
    public int getDefaultValueForIntAttr(long attrName) {
        if (attrName == DXFLIPROLLVIEW_ICONSIZE) {
            return DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), 0);
        }
        if (attrName == DXFLIPROLLVIEW_INTERVAL) {
            return 3000;
        }
        if (attrName == DXFLIPROLLVIEW_STARTPOSITION) {
            return 0;
        }
        return super.getDefaultValueForIntAttr(attrName);
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    /**
     * Copies every attribute field from another node of this type; a null or foreign node leaves
     * this node untouched and skips the base class. The items array is shared by reference, not
     * copied.
     */
    @Override
    public void onClone(DXWidgetNode widgetNode, boolean isClone) {
        if (widgetNode == null || !(widgetNode instanceof DXFlipRollViewWidgetNode)) {
            return;
        }
        super.onClone(widgetNode, isClone);
        DXFlipRollViewWidgetNode flipRollViewWidgetNode = (DXFlipRollViewWidgetNode) widgetNode;
        this.leftMargin = flipRollViewWidgetNode.leftMargin;
        this.rightMargin = flipRollViewWidgetNode.rightMargin;
        this.iconSize = flipRollViewWidgetNode.iconSize;
        this.interval = flipRollViewWidgetNode.interval;
        this.items = flipRollViewWidgetNode.items;
        this.startPosition = flipRollViewWidgetNode.startPosition;
        this.textColor = flipRollViewWidgetNode.textColor;
        this.textSize = flipRollViewWidgetNode.textSize;
    }

    /**
     * The interval is read when the view is created, so it must already be set before this call;
     * the orientation is always vertical.
     */
    @Override
    public View onCreateView(Context context) {
        FlipRollView flipRollView = new FlipRollView(context);
        flipRollView.setOrientation(FlipRollView.Orientation.VERTICAL);
        flipRollView.setInterval(interval);
        return flipRollView;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A new adapter is built on every render, so a re-render replaces the rows with the node's
     * current items and styling; views of any other type keep only the base rendering.
     */
    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if (view instanceof FlipRollView) {
            FlipRollView flipRollView = (FlipRollView) view;
            FlipRollAdapter adapter = new FlipRollAdapter();
            adapter.setItems(items);
            adapter.setTextSize(textSize);
            adapter.setTextColor(textColor);
            adapter.setIconSize(iconSize);
            adapter.setLeftMargin(leftMargin);
            adapter.setRightMargin(rightMargin);
            flipRollView.setFlipRollAdapter(adapter);
        }
    }

    /**
     * Routes each known hashed key to its field; unknown keys go to the base class so common
     * attributes still apply.
     */
    @Override
    public void onSetIntAttribute(long attrName, int i) {
        if (attrName == DXFLIPROLLVIEW_LEFTMARGIN) {
            this.leftMargin = i;
        } else if (attrName == DXFLIPROLLVIEW_RIGHTMARGIN) {
            this.rightMargin = i;
        } else if (attrName == DXFLIPROLLVIEW_ICONSIZE) {
            this.iconSize = i;
        } else if (attrName == DXFLIPROLLVIEW_INTERVAL) {
            this.interval = i;
        } else if (attrName == DXFLIPROLLVIEW_STARTPOSITION) {
            this.startPosition = i;
        } else if (attrName == DXFLIPROLLVIEW_TEXTCOLOR) {
            this.textColor = i;
        } else if (attrName == DXFLIPROLLVIEW_TEXTSIZE) {
            this.textSize = i;
        } else {
            super.onSetIntAttribute(attrName, i);
        }
    }

    @Override
    public void onSetListAttribute(long attrName, JSONArray value) {
        if (attrName == DXFLIPROLLVIEW_ITEMS) {
            this.items = value;
        } else {
            super.onSetListAttribute(attrName, value);
        }
    }

    /**
     * Holds row data and styling; only setItems notifies the view, so the other setters affect
     * rows created after they are called.
     */
    public static class FlipRollAdapter extends FlipRollView.FlipRollAdapter {

        public JSONArray items;
        public int iconSize;
        public int leftMargin;
        public int rightMargin;
        public int textSize;
        public int textColor;

        public void setItems(JSONArray items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void setLeftMargin(int leftMargin) {
            this.leftMargin = leftMargin;
        }

        public void setRightMargin(int rightMargin) {
            this.rightMargin = rightMargin;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public void setIconSize(int iconSize) {
            this.iconSize = iconSize;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * Inflates one row without attaching it to a parent and applies text size, text color,
         * icon size and icon margins; these are fixed per row and bindView does not touch them.
         */
        @Override
        public View createView(View parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.turbox_flip_roll_view_item, null, false);
            TextView textView = itemView.findViewById(R.id.tv_title);
            ImageView imageView = itemView.findViewById(R.id.iv_icon);
            // textSize is converted from ap to pixels and set with COMPLEX_UNIT_PX, so the
            // TextView applies no further scaling.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), textSize));
            textView.setTextColor(textColor);
            // Sizes and margins are applied only when the icon has layout params from the inflated
            // layout; otherwise it keeps the layout's own values.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            if (lp != null) {
                lp.width = DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), iconSize);
                lp.height = DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), iconSize);
                lp.leftMargin = DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), leftMargin);
                lp.rightMargin = DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), rightMargin);
            }
            return itemView;
        }

        @Override
        public void bindView(View itemView, int index) {
            // A missing list or an index outside it leaves the row unchanged.
            if (items == null || index < 0 || index >= items.size()) {
                return;
            }
            TextView textView = itemView.findViewById(R.id.tv_title);
            ImageView imageView = itemView.findViewById(R.id.iv_icon);
            JSONObject item = items.getJSONObject(index);
            // Nothing is cleared, so a null entry, an empty desc or an empty image leaves the row
            // showing what it showed before.
            if (item != null) {
                String text = item.getString("desc");
                if (!TextUtils.isEmpty(text)) {
                    textView.setText(text);
                }
                String url = item.getString("image");
                if (!TextUtils.isEmpty(url)) {
                    Phenix.instance().with(itemView.getContext())
                            .load(url)
                            .into(imageView);
                }
            }
        }
    }

    public static class ContentView extends LinearLayout {

        public ContentView(Context context) {
            super(context);
        }

        public ContentView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public ContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
        }

        /**
         * Sets the title's max width before calling super so the limit takes part in this pass;
         * with a measured width W the title can take at most W minus ap2px(20), whatever the spec
         * mode.
         */
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            TextView titleView = findViewById(R.id.tv_title);
            titleView.setMaxWidth(width - DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), 20));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Builder the engine can register for this widget; like build, it returns a fresh node.
     */
    public static class WidgetNodeBuilder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object o) {
            return new DXFlipRollViewWidgetNode();
        }
    }

}
