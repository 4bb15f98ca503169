/*
 * Collects attribute-to-path bindings for one view in a HashMap, so adding the same attribute
 * again replaces its earlier path.
 */
package com.taobao.message.zhouyi.databinding.event;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class AttributeEvent {

    public Map<String, String> attributes = new HashMap<>();

    public View view;

    public AttributeEvent(View view) {
        this.view = view;
    }

    public void addBinding(String attr, String path) {
        this.attributes.put(attr, path);
    }

    public Map<String, String> getAttributes() {
        return this.attributes;
    }

    /**
     * Returns null for an attribute that has no binding.
     */
    public String getValueXPath(String attr) {
        return attributes.get(attr);
    }

    public View getView() {
        return view;
    }

    /**
     * True once at least one binding has been added.
     */
    public boolean hasAttributes() {
        return !attributes.isEmpty();
    }

}
