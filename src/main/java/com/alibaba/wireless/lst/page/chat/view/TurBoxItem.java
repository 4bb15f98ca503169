/*
 * Wraps a JSON object describing a template-rendered message. On binding, it pulls "templateName"
 * and "content" out of that object and hands them to the holder's TurBoxView, which builds and
 * fills the template view. Missing keys become null, and the holder then skips rendering.
 */
package com.alibaba.wireless.lst.page.chat.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.chat.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class TurBoxItem extends AbstractFlexibleItem<TurBoxItem.ViewHolder> {
    public JSONObject data;

    public TurBoxItem(JSONObject data) {
        this.data = data;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.chat_receive_turbox_item;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        if(holder == null || data == null) {
            return;
        }
        // containsKey guards both reads, so an absent key yields null instead of a lookup on a
        // missing entry.
        String templateName = data.containsKey("templateName") ? data.getString("templateName") : null;
        JSONObject content = data.containsKey("content") ? data.getJSONObject("content") : null;
        holder.bindData(templateName, content);
    }

    public static class ViewHolder extends FlexibleViewHolder {
        public TurBoxView turBoxView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            turBoxView = (TurBoxView) view.findViewById(R.id.chat_turbox_view);
        }

        public void bindData(String templateName, JSONObject data) {
            // An empty name or missing content returns before the TurBoxView is touched, so a
            // recycled holder keeps showing its previous template.
            if(TextUtils.isEmpty(templateName) || data == null) {
                return;
            }
            turBoxView.bindData(templateName, data);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality: two items built from equal JSON still count as different entries.
        return o == this;
    }
}
