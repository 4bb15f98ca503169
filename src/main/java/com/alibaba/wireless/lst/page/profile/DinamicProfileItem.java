/*
 * Adapter item that renders one server-described component and reports its exposure. The
 * constructor looks up a renderer from the default render engine by the component's name.
 * createViewHolder builds the view through that renderer, and bindViewHolder feeds it the data and
 * then sends an exposure hit for the bound position. getLayoutRes turns the component's template
 * name and version into an id through IdMapper. The spm string doubles as the item's label.
 */
package com.alibaba.wireless.lst.page.profile;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

import app.template.view.RenderEngineHolder;
import app.profile.menu.ItemLabelProvider;
import app.tracking2.PageTracker;
import app.util3.IdMapper;
import d.c.f.e0.w.d.callback.ComponentViewFactory;
import d.c.f.e0.w.d.callback.IndexedViewBinder;

import app.adapter.items.BaseFlexibleItem;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;
import java.util.Map;

public class DinamicProfileItem extends BaseFlexibleItem<DinamicProfileItem.ItemVH> implements ItemLabelProvider {

    /**
     * Payload passed unchanged to the renderer on every bind.
     */
    public Object data;
    /**
     * Resolved in the constructor and used both to create the view and to bind it.
     */
    public ComponentViewFactory renderer;
    public ComponentModel componentModel;
    public String spm;

    /**
     * componentModel must be non-null because its name is read immediately to pick the renderer.
     */
    public DinamicProfileItem(Object data, ComponentModel componentModel, String spm) {
        this.data = data;
        this.componentModel = componentModel;
        this.renderer = RenderEngineHolder.getDefaultEngine().getFactory(componentModel.name);
        this.spm = spm;
    }

    @Override
    public String getLabel() {
        return spm;
    }

    /**
     * Sends one exposure hit for each call. For example, index 2 with template name "shop" sets
     * the spm suffix ".2" and objs "shop.2.0". If no name is found, name stays null and string
     * concatenation yields "null.2.0".
     */
    public final void trackFloorExpose(int index) {
        String name = null;
        // A template entry of the wrong type throws ClassCastException; the catch leaves name null
        // so the hit below is still sent.
        try {
            Map<String, Object> config = componentModel.config;
            if (config != null && config.containsKey("template")) {
                JSONObject templateConfig = (JSONObject) config.get("template");
                if (templateConfig != null && templateConfig.containsKey("name")) {
                    name = (String) templateConfig.get("name");
                }
            }
        } catch (Exception ignored) {}

        PageTracker.HitBuilder builder = PageTracker.newExposeHit("Page_LST_mypage");
        builder.setControlName("Floors_Expose");
        builder.setSpm("a26eq.10712634.Floors_Expose." + index);
        builder.putProperty("obj_type", "floor");
        builder.putProperty("name", name);
        builder.putProperty("objs", name + "." + index + ".0");
        builder.send2();
    }

    /**
     * Builds the lookup key by concatenating name and version. For example, "card" and "3" look up
     * "card3" in IdMapper. Returns 0 when the template, its name or its version is missing or
     * empty. Unlike trackFloorExpose, these casts are not wrapped in a try block.
     */
    @Override
    public int getLayoutRes() {
        Map<String, Object> config = componentModel.config;
        if (config != null && config.containsKey("template")) {
            JSONObject templateConfig = (JSONObject) config.get("template");
            String name = null, version = null;
            if (templateConfig != null && templateConfig.containsKey("name")) {
                name = (String) templateConfig.get("name");
            }

            if (templateConfig != null && templateConfig.containsKey("version")) {
                version = (String) templateConfig.get("version");
            }

            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(version)) {
                return IdMapper.getInstance().getId(name + version);
            }
        }
        return 0;
    }

    /**
     * The inflater and layout id are not used; the renderer builds the view from the component
     * model alone, so the view holds no data until bound.
     */
    @Override
    public ItemVH createViewHolder(final FlexibleAdapter adapter, LayoutInflater inflater,
            ViewGroup parent) {
        View view = renderer.createView(parent.getContext(), componentModel);
        return new ItemVH(view);
    }

    /**
     * Uses the index-aware bind when the renderer offers one, passing the adapter position;
     * otherwise it binds the data alone. Payloads are not used, so every bind, partial or full,
     * sends the exposure hit again.
     */
    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, ItemVH holder, final int position,
            List payloads) {
        if (renderer instanceof IndexedViewBinder) {
            ((IndexedViewBinder) renderer).bind(holder.itemView, data, position);
        } else {
            renderer.bindView(holder.itemView, data);
        }

        trackFloorExpose(position);
    }

    /**
     * Identity equality: two items built from the same data still count as different items.
     */
    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    /**
     * Inner class, so each holder keeps a reference to the item that created it; it adds nothing
     * to RecyclerView.ViewHolder.
     */
    public class ItemVH extends RecyclerView.ViewHolder {

        public ItemVH(View view) {
            super(view);
        }
    }

}
