/*
 * Renders one offer row from a JSON object through a template-driven DinamicComponent instead of a
 * fixed layout. The first item constructed builds a static ComponentModel from
 * DinamicTemplateConfig, and every later item reuses it, so all rows share one template.
 * createViewHolder asks this item's renderer to build the view from that shared model, and
 * bindViewHolder hands the row's JSON and adapter position to the same renderer to fill the view
 * in.
 */
package com.alibaba.lst.components.offers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.components.R;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

import app.dinamic.component.DinamicComponent;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.HashMap;
import java.util.List;

public class DinamicOfferFlexibleItem extends AbstractFlexibleItem<DinamicOfferFlexibleItem.ChildViewHolder> {

    public DinamicComponent renderer = new DinamicComponent();
    public JSONObject itemData;
    /**
     * Static and shared by every instance; once set it is never rebuilt, so all rows keep the
     * template read when the first item was created.
     */
    public static ComponentModel componentModel;

    public DinamicOfferFlexibleItem(JSONObject itemData) {
        this.itemData = itemData;
        ensureComponentModel();
    }

    /**
     * Builds the model only while it is still null. The template goes under the "template" key as
     * a JSON object holding the name, url and version from DinamicTemplateConfig.get().
     */
    public final void ensureComponentModel() {
        if (componentModel == null) {
            componentModel = new ComponentModel();
            componentModel.config = new HashMap<>();

            JSONObject template = new JSONObject();
            DinamicTemplateConfig dinamicTemplateConfig = DinamicTemplateConfig.get();
            template.put("name", dinamicTemplateConfig.name);
            template.put("url", dinamicTemplateConfig.url);
            template.put("version", dinamicTemplateConfig.version);

            componentModel.config.put("template", template);
        }
    }

    @Override
    public ChildViewHolder createViewHolder(final FlexibleAdapter adapter, LayoutInflater inflater,
                                            ViewGroup parent) {
        View view = renderer.createView(inflater.getContext(), componentModel);
        return new ChildViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final ChildViewHolder holder,
                               final int position, List payloads) {
        renderer.bindData(holder.view, itemData, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dinamic_component_recycle_item_offer;
    }

    /**
     * Identity equality: two items built from equal JSON still count as different rows to the
     * adapter.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    public static class ChildViewHolder extends FlexibleViewHolder {
        public View view;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            this.view = view;
        }
    }
}
