package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * A text node: its text, text size (pixels) and colour, rendered into a TextView.
 */
public class DXTextViewWidgetNode extends DXWidgetNode {

    public static final long DXTEXTVIEW_TEXT = 38178040921L;
    public static final long DXTEXTVIEW_TEXTSIZE = 6751005219504497256L;
    public static final long DXTEXTVIEW_TEXTCOLOR = 5737767606580872653L;

    private CharSequence text = "";
    private float textSize;
    private int textColor = Color.BLACK;

    @Override
    public DXWidgetNode build(Object userContext) {
        return new DXTextViewWidgetNode();
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void onSetStringAttribute(long key, String value) {
        if (key == DXTEXTVIEW_TEXT) {
            setText(value);
        } else {
            super.onSetStringAttribute(key, value);
        }
    }

    @Override
    public void onSetIntAttribute(long key, int value) {
        if (key == DXTEXTVIEW_TEXTSIZE) {
            textSize = value;
        } else if (key == DXTEXTVIEW_TEXTCOLOR) {
            textColor = value;
        } else {
            super.onSetIntAttribute(key, value);
        }
    }

    @Override
    public void onClone(DXWidgetNode widgetNode, boolean deepClone) {
        super.onClone(widgetNode, deepClone);
        if (widgetNode instanceof DXTextViewWidgetNode) {
            DXTextViewWidgetNode other = (DXTextViewWidgetNode) widgetNode;
            text = other.text;
            textSize = other.textSize;
            textColor = other.textColor;
        }
    }

    @Override
    public View onCreateView(Context context) {
        return new TextView(context);
    }

    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setText(text);
            tv.setTextColor(textColor);
            if (textSize > 0) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }

    /** Puts this node's text, colour and size on the view so it measures as it will render. */
    public void onBeforeMeasure(TextView tv) {
        tv.setText(text);
        tv.setTextColor(textColor);
        if (textSize > 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }
}
