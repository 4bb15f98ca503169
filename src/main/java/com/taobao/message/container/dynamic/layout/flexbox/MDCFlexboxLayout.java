/*
 * Lays out child views with flexbox inside a host container by keeping one FlexboxLayout per
 * container in mViewByLayout. Each addView call parses or takes a FlexboxInfo, applies any
 * container settings to that shared FlexboxLayout, builds item params, and adds the child. The
 * FlexboxLayout is attached to the container whenever it has no parent, which on first use is
 * right after it is created.
 */
package com.taobao.message.container.dynamic.layout.flexbox;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayout;
import com.taobao.message.container.common.layout.MDCLayout;

import java.util.HashMap;
import java.util.Map;

public class MDCFlexboxLayout implements MDCLayout<FlexboxProtocol.FlexboxInfo> {


    @Override
    public String getStyleType() {
        return "flexbox";
    }

    /**
     * Keyed by the host container, so repeated calls for the same container reuse one
     * FlexboxLayout and add children to it in call order.
     */
    public Map<ViewGroup, FlexboxLayout> mViewByLayout = new HashMap<>();

    @Override
    public void addView(String info, View view, ViewGroup container) {
        FlexboxProtocol.FlexboxInfo parse = FlexboxProtocol.parse(info);
        addView(parse, view, container);
    }

    @Override
    public void addView(FlexboxProtocol.FlexboxInfo info, View view, ViewGroup container) {

        if (info == null || view == null || container == null) {
            return;
        }

        FlexboxLayout flexboxLayout = mViewByLayout.get(container);
        if (flexboxLayout == null) {
            flexboxLayout = new FlexboxLayout(container.getContext());
            mViewByLayout.put(container, flexboxLayout);
        }
        // Container settings from a later call overwrite earlier ones on the shared layout.
        if (info.container != null) {
            FlexboxProtocol.setContainerInfo(flexboxLayout, info.container);
        }

        FlexboxProtocol.FlexboxItemInfo itemInfo = info.item;
        // A missing item block falls back to all defaults, which gives params built from null
        // width and height.
        if (itemInfo == null) {
            itemInfo = new FlexboxProtocol.FlexboxItemInfo();
        }
        FlexboxLayout.LayoutParams params = FlexboxProtocol.convertItemInfo(itemInfo);
        flexboxLayout.addView(view, params);
        // the cached layout may already be attached from an earlier call
        if (flexboxLayout.getParent() == null) {
            container.addView(flexboxLayout, FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.MATCH_PARENT);
        }


    }
}
