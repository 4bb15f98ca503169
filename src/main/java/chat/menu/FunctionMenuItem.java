/*
 * Renders one more-functions entry as a label and an optional image in a FlexibleAdapter list, and
 * posts the entry's label as a ChatActionEvent with source moreFunc when tapped. bindViewHolder
 * stores the adapter position as the row's tag, and onClick reads it back to track the click along
 * with the model and the position given at construction.
 */
package chat.menu;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.chat.R;
import com.alibaba.wireless.lst.page.chat.input.FunctionMenuModel;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import app.lst.chat.ChatTracker;
import app.event2.EventBus2;
import chat.event.ChatActionEvent;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

/**
 * The item is its own click listener, so a tapped row posts this item's model.
 */
public class FunctionMenuItem extends AbstractFlexibleItem<FunctionMenuItem.MenuViewHolder> implements View.OnClickListener{
    public FunctionMenuModel model;
    /**
     * Stored as given and only forwarded to trackMoreFuncClick.
     */
    public int position;

    public FunctionMenuItem(FunctionMenuModel model, int position) {
        this.model = model;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        //model 可能为空
        if (model == null) {
            return;
        }
        // The tag is set only in bindViewHolder; the cast unboxes the Integer stored there.
        if (v.getTag() != null) {
            int index = (int) v.getTag();
            ChatTracker.getInstance().trackMoreFuncClick(v, model, position, index);
        }
        String label = this.model.label;
        EventBus2.getInstance(v.getContext()).post(ChatActionEvent.class, new ChatActionEvent(label, null, "moreFunc"));
    }

    @Override
    public int getLayoutRes() {
        return R.layout.chat_function_menu_item;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, MenuViewHolder holder, int position, List payloads) {
        if (holder == null || model == null) {
            return;
        }
        holder.label.setText(model.label);
        // An empty image URL leaves the image view as it was.
        if (!TextUtils.isEmpty(model.image)) {
            holder.image.setImageUrl(model.image);
        }
        // The tag carries the adapter position for click tracking in onClick.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public MenuViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new MenuViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    /**
     * Uses identity equality, so two items with the same model are still distinct to the adapter.
     */
    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    /**
     * Looks up the label and image views once for each inflated row.
     */
    public static class MenuViewHolder extends FlexibleViewHolder {
        public TextView label;
        public TUrlImageView image;
        public MenuViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            label = view.findViewById(R.id.tv_chat_function_menu);
            image = view.findViewById(R.id.img_chat_function_menu);
        }
    }
}
