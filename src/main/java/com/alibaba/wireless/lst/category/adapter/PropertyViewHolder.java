/*
 * Shows one filter row: a title built from the property group's name, plus up to six tappable
 * value labels held in fixed slots. bind copies group details onto each shown value and wires a
 * click that hands the value to OnPropertySelectedListener and reports it to CategoryTracker. It
 * also reports an exposure for every value shown.
 */
package com.alibaba.wireless.lst.category.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.category.data.model.PropertyModel;
import com.alibaba.wireless.lst.page.category.R;

import app.category.mvp.CategoryTracker;
import app.util2.CollectionUtils;

public class PropertyViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public Context context;
    public TextView titleView;
    public View secondLine;
    /**
     * Exactly six slots, looked up once; values beyond the sixth are never shown.
     */
    public TextView[] valueViews;

    public PropertyViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        this.rootView = itemView;

        this.titleView = rootView.findViewById(R.id.category_property_title);
        this.secondLine = rootView.findViewById(R.id.category_property_second_line);

        this.valueViews = new TextView[6];
        this.valueViews[0] = rootView.findViewById(R.id.category_property_text_0);
        this.valueViews[1] = rootView.findViewById(R.id.category_property_text_1);
        this.valueViews[2] = rootView.findViewById(R.id.category_property_text_2);
        this.valueViews[3] = rootView.findViewById(R.id.category_property_text_3);
        this.valueViews[4] = rootView.findViewById(R.id.category_property_text_4);
        this.valueViews[5] = rootView.findViewById(R.id.category_property_text_5);
    }

    public void bind(final PropertyModel propertyModel, final int position, final OnPropertySelectedListener listener) {
        // A missing model or an empty value list hides the whole row. Otherwise the row is made
        // visible again, since a recycled row may have been hidden before.
        if (propertyModel == null || CollectionUtils.isEmptyCollection(propertyModel.valueList)) {
            rootView.setVisibility(View.GONE);
            return;
        }

        rootView.setVisibility(View.VISIBLE);
        titleView.setText(context.getString(R.string.category_property_title, propertyModel.name));

        // For example, 8 values fill all 6 slots, and 3 values fill 3 slots with the second line
        // hidden; 4 or more values show the second line.
        int valueCount = Math.min(propertyModel.valueList.size(), valueViews.length);
        secondLine.setVisibility(valueCount > 3 ? View.VISIBLE : View.GONE);

        for (int i = 0; i < valueViews.length; i++) {
            if (i < valueCount) {
                PropertyModel.Property property = propertyModel.valueList.get(i);
                // The group id, name, item type and info are written onto each Property, so the
                // listener and the tracking payloads, which receive only the Property, carry the
                // group context. This changes the model's Property objects in place.
                property.groupId = propertyModel.id;
                property.groupName = propertyModel.name;
                property.itemType = propertyModel.itemType;
                property.itemInfo = propertyModel.itemInfo;

                valueViews[i].setVisibility(View.VISIBLE);
                valueViews[i].setTag(R.id.id_category_filter, property);
                // The slot index is stored as a second tag next to the property.
                valueViews[i].setTag(R.id.id_category_filter_index, i);
                valueViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PropertyModel.Property property = (PropertyModel.Property) view.getTag(R.id.id_category_filter);
                        if (listener != null) {
                            listener.onSelected(property);
                        }

                        JSONObject trackItem = JSON.parseObject(JSON.toJSONString(property));
                        CategoryTracker.trackFilterClick(trackItem, position);
                    }
                });
                valueViews[i].setText(property == null ? "" : property.name);
                JSONObject trackItem = JSON.parseObject(JSON.toJSONString(property));
                CategoryTracker.trackFilterExpose(trackItem, position);
            } else {
                // INVISIBLE, unlike GONE, keeps the unused slot's space in the layout.
                valueViews[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Receives the value a user tapped; the adapter hands the same listener to every property row.
     */
    public interface OnPropertySelectedListener {
        void onSelected(PropertyModel.Property property);
    }
}
