/*
 * Renders a DinamicX text node as an icon image. The node keeps the text widget's attributes
 * (text, text size and text color), but the view it creates is an IconicsImageView. Each render
 * turns those attributes into an IconDrawable. Both build methods return a fresh, unset instance.
 */
package app.pelrito.widgets;

import android.content.Context;
import android.view.View;

import com.mikepenz.iconics.view.IconicsImageView;
import com.taobao.android.dinamicx.widget.DXTextViewWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import ui.iconics.IconDrawable;

public class IconFontWidget extends DXTextViewWidgetNode {

    @Override
    public DXWidgetNode build(Object o) {
        return new IconFontWidget();
    }

    @Override
    public int getDefaultValueForIntAttr(long attrId) {
        return super.getDefaultValueForIntAttr(attrId);
    }

    @Override
    public void onBeforeBindChildData() {
        super.onBeforeBindChildData();
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean deepClone) {
        super.onClone(dxWidgetNode, deepClone);
    }

    @Override
    public View onCreateView(Context context) {
        // The created view is an image view rather than a text view, so onRenderView casts the
        // view it receives back to IconicsImageView.
        return new IconicsImageView(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        IconicsImageView iconicsImageView = (IconicsImageView)view;
        if(iconicsImageView == null){
            return;
        }
        // The node's text is passed to IconDrawable as the icon to draw. The float text size is
        // cut to int for the pixel size, so 24.7 becomes 24.
        IconDrawable drawable = new IconDrawable(iconicsImageView.getContext(), getText().toString());
        drawable.setSizePx((int) getTextSize());
        drawable.setColor(getTextColor());
        // A new drawable replaces the previous one on every render, so attribute changes show up
        // at the next render.
        iconicsImageView.setImageDrawable(drawable);
    }

    @Override
    public void onSetIntAttribute(long attrId, int value) {
        super.onSetIntAttribute(attrId, value);
    }

    @Override
    public void onSetStringAttribute(long attrId, String value) {
        super.onSetStringAttribute(attrId, value);
    }

    /**
     * Gives each build call a new, unset IconFontWidget, the same as the node's own build method.
     */
    public static class IconTextNodeBuilder implements IDXBuilderWidgetNode{

        @Override
        public DXWidgetNode build(Object o) {
            return new IconFontWidget();
        }
    }
}
