package com.taobao.message.zhouyi.parser;

import android.util.AttributeSet;
import android.view.View;

import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.event.listener.MultiOnClickListener;
import com.taobao.message.zhouyi.databinding.support.BindContext;

/**
 * Reads a created view's binding attributes from its layout: every attribute in a namespace of the
 * layout's own (one that names no resource attribute: neither android's nor the app's) binds the
 * attribute of that name to its value (an xpath such as "$title", or a plain value). The click
 * actions onClick, openUrl and userTrack instead post their event, named by the value, when the
 * view is clicked.
 */
public class XmlAttributeParser {

    public BindContext bindContext;

    public XmlAttributeParser(BindContext bindContext) {
        this.bindContext = bindContext;
    }

    public void performBinding(View view, AttributeSet attrs) {
        if (view == null || attrs == null) {
            return;
        }
        AttributeEvent attributeEvent = new AttributeEvent(view);
        MultiOnClickListener clickListener = null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (!isBindingAttribute(attrs, i)) {
                continue;
            }
            String name = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);
            if ("onClick".equals(name) || "openUrl".equals(name) || "userTrack".equals(name)) {
                MultiOnClickListener listener = new MultiOnClickListener(name, value, bindContext);
                listener.addSourceOnClickListener(clickListener);
                clickListener = listener;
            } else {
                attributeEvent.addBinding(name, value);
            }
        }
        if (clickListener != null) {
            view.setOnClickListener(clickListener);
        }
        if (attributeEvent.hasAttributes() && bindContext.syncManager != null) {
            bindContext.syncManager.addBinding(attributeEvent, bindContext);
        }
    }

    private static boolean isBindingAttribute(AttributeSet attrs, int index) {
        if (attrs.getAttributeNameResource(index) != 0) {
            return false;
        }
        if (attrs instanceof org.xmlpull.v1.XmlPullParser) {
            String namespace = ((org.xmlpull.v1.XmlPullParser) attrs).getAttributeNamespace(index);
            return namespace != null && namespace.length() > 0;
        }
        return false;
    }
}
