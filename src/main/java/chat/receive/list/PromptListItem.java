/*
 * Turns one received prompt-list chat message into a row holding a horizontally scrolling list of
 * prompts. The constructor wraps each prompt model in a PromptItem and builds one FlexibleAdapter
 * over them. Each bind attaches that adapter, with a new horizontal layout manager, to the
 * RecyclerView found in the inflated layout.
 */
package chat.receive.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.chat.R;
import com.alibaba.wireless.lst.page.chat.model.PromptItemModel;
import com.alibaba.wireless.lst.page.chat.model.PromptListMessageModel;
import com.alibaba.wireless.lst.page.chat.view.PromptItem;

import app.adapter.items.BaseFlexibleItem;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PromptListItem extends BaseFlexibleItem<PromptListItem.PromptListHolder> {

    /**
     * Created eagerly, so it is empty rather than null when the constructor returns early.
     */
    public List<AbstractFlexibleItem> items = new ArrayList<>();

    public List<PromptItemModel> prompts;

    public PromptListMessageModel model;

    public FlexibleAdapter<AbstractFlexibleItem> adapter;

    public PromptListItem(PromptListMessageModel model) {
        this.model = model;

        // Only a null model or null list stops construction; an empty list still yields an adapter
        // with zero items. On early return, prompts and adapter stay null.
        if(this.model == null
                || this.model.promptList == null) {
            return;
        }

        this.prompts = this.model.promptList;

        // One PromptItem per prompt, in list order, with no trailing extra entry.
        for (int i = 0, size = prompts.size(); i < size; i++) {
            PromptItem item = new PromptItem(prompts.get(i));
            items.add(item);
        }

        adapter = new FlexibleAdapter<>(items);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.chat_receive_prompt_list;
    }

    @Override
    public PromptListHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new PromptListHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, PromptListHolder mHolder, int position, List payloads) {

        // Prompts run left to right; the adapter attached is the one built in the constructor,
        // shared across binds.
        LinearLayoutManager ll = new LinearLayoutManager(mHolder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        PromptListHolder.getRecyclerView(mHolder).setLayoutManager(ll);
        PromptListHolder.getRecyclerView(mHolder).setAdapter(this.adapter);

    }

    public static class PromptListHolder extends FlexibleViewHolder {

        public final RecyclerView recyclerView;

        public PromptListHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            // The inflated chat_receive_prompt_list layout must hold this id, or recyclerView is
            // null and binding fails.
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_receive_prompt_list);
        }

        public static RecyclerView getRecyclerView(PromptListHolder holder) {
            return holder.recyclerView;
        }

    }

    @Override
    public boolean equals(Object o) {
        // Identity equality: only this same instance matches.
        return o == this;
    }
}
