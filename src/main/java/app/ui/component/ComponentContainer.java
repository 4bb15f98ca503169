/*
 * Holds a parent ViewGroup plus one entry per child view added through addComponent, pairing each
 * view with the factory that made it, its model and an optional tag read from the model's config.
 * The container must be set before addComponent runs, since addComponent attaches each view to it.
 * findRootView walks up from the container to the highest ancestor that is a View.
 */
package app.ui.component;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

import d.c.f.e0.w.d.callback.ComponentViewFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ComponentContainer {
    public List<ComponentEntry> entries = new ArrayList<>();
    public ViewGroup container;

    /**
     * Climbs to the topmost ancestor that is a View; returns null if
     * no container is set.
     */
    public View findRootView() {
        View v = container;

        if (v == null) {
            return null;
        }

        while (v.getParent() instanceof View) {
            v = (View) v.getParent();
        }

        return v;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public List<ComponentEntry> getEntries() {
        return entries;
    }

    public ViewGroup getContainer() {
        return container;
    }


    /**
     * A null view is skipped and nothing is recorded; otherwise the view is attached to the
     * container before its entry is appended, so entries keep the order in which views were added.
     */
    public void addComponent(ComponentViewFactory host, View v, ComponentModel model) {
        if (v == null) {
            return;
        }

        ComponentEntry entry = new ComponentEntry();
        entry.host = host;
        entry.view = v;
        entry.model = model;

        if (model != null) {
            Map<String, Object> config = model.config;
            // The tag is taken only when config holds a non-null "tag" value, and that value is
            // cast to String.
            if (config != null && config.get("tag") != null) {
                entry.tag = (String) entry.model.config.get("tag");
            }
        }

        container.addView(v);
        entries.add(entry);
    }

    static public class ComponentEntry {
        public ComponentViewFactory host;
        public View view;
        @Nullable
        public ComponentModel model;
        @Nullable
        public String tag;
    }
}
