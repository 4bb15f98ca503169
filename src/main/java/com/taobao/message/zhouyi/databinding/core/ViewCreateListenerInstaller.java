package com.taobao.message.zhouyi.databinding.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Gives a copy of an inflater that creates each view itself and tells the listener of it with its
 * attributes; a view it cannot create is left to the inflater's own factories (not told).
 */
public class ViewCreateListenerInstaller {
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    public ViewCreationListener listener;

    public ViewCreateListenerInstaller(ViewCreationListener listener) {
        this.listener = listener;
    }

    public LayoutInflater installWith(LayoutInflater inflater) {
        final LayoutInflater clone = inflater.cloneInContext(inflater.getContext());
        clone.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                View view = create(clone, name, attrs);
                if (view != null) {
                    listener.onViewCreated(view, attrs);
                }
                return view;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
        return clone;
    }

    private static View create(LayoutInflater inflater, String name, AttributeSet attrs) {
        if ("view".equals(name)) {
            name = attrs.getAttributeValue(null, "class");
        }
        if (name == null) {
            return null;
        }
        if (name.indexOf('.') >= 0) {
            try {
                return inflater.createView(name, null, attrs);
            } catch (Exception e) {
                return null;
            }
        }
        for (String prefix : PREFIXES) {
            try {
                return inflater.createView(name, prefix, attrs);
            } catch (Exception e) {
                // try the next package
            }
        }
        return null;
    }
}
