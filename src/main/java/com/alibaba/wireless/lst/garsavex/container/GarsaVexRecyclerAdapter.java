/*
 * Backs a RecyclerView with a list of (view type, JSON) pairs, building card views through
 * DXViewCreator from templates registered per card type and rendering each item's JSON into them.
 * An optional footer row follows the data when showFooter is set and the list is not empty;
 * binding it asks the LoadMoreListener for more data. A scroll listener, held while the adapter is
 * attached, sets scrolled on the first vertical movement, and the footer stays blank until then.
 * Binding a data item also calls the evaluator's onListItemExposed function. The add, replace,
 * remove and clear methods edit the list and can send change notifications.
 */
package com.alibaba.wireless.lst.garsavex.container;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.garsavex.R;
import com.alibaba.wireless.lst.garsavex.GarsaVex;
import com.alibaba.wireless.lst.garsavex.dinamic.DXViewCreator;

import java.util.ArrayList;
import java.util.HashMap;

public class GarsaVexRecyclerAdapter extends RecyclerView.Adapter<GarsaVexRecyclerAdapter.GarsaVexViewHolder> {

    public LoadMoreListener loadMoreListener;
    /**
     * List index equals adapter position; each pair's first value is the view type, matched
     * against the cardType keys in layouts.
     */
    public ArrayList<Pair<Integer, JSONObject>> items;
    public boolean scrolled = false;
    public boolean showFooter = false;
    public boolean hasMore = true;

    public DXViewCreator viewCreator;

    /**
     * Keyed by the cardType in each CardInfo's data; registering the same type again replaces the
     * earlier entry.
     */
    public HashMap<Integer, GarsaVex.ILayout.CardInfo> layouts = new HashMap<>();

    public Evaluator evaluator;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only the first vertical scroll refreshes everything, so the footer rebinds and can
            // now show its spinner or text.
            if (dy != 0 && !scrolled) {
                scrolled = true;
                notifyDataSetChanged();
            }
        }
    };

    public void setShowFooter(boolean show) {
        if (showFooter != show) {
            showFooter = show;
            notifyDataSetChanged();
        }
    }

    public void setHasMore(boolean has) {
        if (hasMore != has) {
            hasMore = has;
            // Rebinds only the last row, which is the footer when one is shown.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean isScrolled() {
        return scrolled;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public GarsaVexRecyclerAdapter(DXViewCreator viewCreator, Evaluator evaluator) {
        this.items = new ArrayList<>();
        this.viewCreator = viewCreator;
        this.evaluator = evaluator;
    }

    public void registerLayout(GarsaVex.ILayout.CardInfo type) {
        int cardType = 0;
        if (type != null && type.data != null) {
            try {
                // A missing cardType makes getInteger return null, and unboxing throws into the
                // catch, so the layout is stored under 0.
                cardType = type.data.getInteger("cardType");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        layouts.put(cardType, type);
    }
    @Override
    public GarsaVexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -20000 is the footer view type
        if (viewType == -20000) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.garsavex_layout_progressbar, parent, false));
        }
        // Unknown types and failed template creation fall back to an empty View, so the row still
        // exists.
        GarsaVex.ILayout.CardInfo info = layouts.get(viewType);
        if (info != null) {
            try {
                // The version string is parsed as an int; a non-numeric version throws and falls
                // back to the empty view.
                View view = viewCreator.createTemplateView(parent.getContext(), info.name, info.url, Integer.parseInt(info.version), null, evaluator);
                return new DinamicCardViewHolder(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new DinamicCardViewHolder(new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(GarsaVexViewHolder holder, int position) {
        if (position < items.size()) {
            JSONObject json = items.get(position).second;
            holder.bind(json, position);
            try {
                // Script failures are swallowed so binding still completes.
                evaluator.invoke("onListItemExposed", new Args(position, json));
            } catch (Exception e) {
                //ignore
            }
        } else {
            // Runs each time the footer row is bound, including rebinds caused by
            // notifyDataSetChanged or setHasMore.
            holder.bind(null, position);
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }

    }

    @Override
    public int getItemCount() {
        // With 10 items and the footer on, the count is 11; an empty list never shows a footer.
        if (showFooter && !items.isEmpty()) {
            return items.size() + 1;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A stored type is returned as is; a null stored type gives -10000, and a position past
        // the data gives the footer type when shown.
        if (position < items.size()) {
            Integer viewType = items.get(position).first;
            if (viewType != null) {
                return viewType;
            }
        } else if (showFooter) {
            return -20000;
        }
        return -10000;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    public abstract class GarsaVexViewHolder extends RecyclerView.ViewHolder {
        public GarsaVexViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(JSONObject data, int position);
    }

    public class DinamicCardViewHolder extends GarsaVexViewHolder {
        public DinamicCardViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(JSONObject data, int position) {
            viewCreator.renderData(itemView, data, position);
        }
    }

    public class FooterViewHolder extends GarsaVexViewHolder {

        public ProgressBar progressBar;
        public TextView descView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_bar);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
        }

        @Override
        public void bind(JSONObject data, int position) {
            // Before any scroll both footer views stay hidden; afterwards hasMore selects the
            // spinner and its absence selects the text view.
            if (scrolled) {
                if (hasMore) {
                    progressBar.setVisibility(View.VISIBLE);
                    descView.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    descView.setVisibility(View.VISIBLE);
                }
            } else {
                progressBar.setVisibility(View.GONE);
                descView.setVisibility(View.GONE);
            }
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public JSONObject getItem(int position) {
        // An out-of-range position throws from the list; the null check covers a null pair only.
        Pair<Integer, JSONObject> tag = items.get(position);
        if (tag != null) {
            return tag.second;
        }
        return null;
    }

    public JSONArray toJsonArray() {
        int size = items.size();
        JSONArray array = new JSONArray();
        for (int i = 0; i < size; i++) {
            array.add(items.get(i).second);
        }
        return array;
    }

    public void removeRange(int from, int to){
        removeRange(from, to, true);
    }

    /**
     * Removes from inclusive to exclusive; from is clamped to 0 and to at or below 0 means the
     * list end, e.g. size 8 with removeRange(2, 0) keeps items 0 and 1.
     */
    public void removeRange(int from, int to, boolean notify){
        if (from < 0) {
            from = 0;
        } else if (from >= items.size()){
            return;
        }

        if (to <= 0) {
            to = items.size();
        } else if (to > items.size()) {
            to = items.size();
        }

        if (from >= to) {
            return;
        }

        ArrayList<Pair<Integer, JSONObject>> temp = new ArrayList<>();
        if (from > 0) {
            temp.addAll(items.subList(0, from));
        }
        temp.addAll(items.subList(to, items.size()));
        // The surviving items are copied into a new list that replaces items.
        items = temp;
        if (notify) {
            notifyDataSetChanged();
        }
        if (items.isEmpty()) {
            // An emptied list resets scrolled, so a later footer starts blank again.
            scrolled = false;
        }
    }

    public void addItem(int index, JSONObject data, int viewType) {
        addItem(index, data, viewType, true);
    }

    public void addItem(int index, JSONObject data, int viewType, boolean dispatch) {
        if (data == null) {
            return;
        }
        Pair<Integer, JSONObject> tag = new Pair<>(viewType, data);
        // An out-of-range index appends at the end; null data is ignored.
        if (index < 0 || index > items.size()) {
            index = items.size();
        }
        items.add(index, tag);
        // The first item uses a full refresh because the count can jump by two when the footer
        // appears with it.
        if (items.size() == 1) {
            if (dispatch)
                notifyDataSetChanged();
        } else {
            if (dispatch)
                notifyItemInserted(index);
            // The footer row is rebound even when dispatch is false.
            if (showFooter) {
                notifyItemChanged(getItemCount() - 1);
            }
        }
    }

    public void addItems(int index, JSONArray data, int viewType) {
        addItems(index, data, viewType, true);
    }

    public void addItems(int index, JSONArray data, int viewType, boolean dispatch) {
        if (data == null) {
            return;
        }
        if (index < 0 || index > items.size()) {
            index = items.size();
        }
        ArrayList<Pair<Integer, JSONObject>> arr = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // Every element shares the one viewType; an empty array adds nothing but still
            // refreshes when dispatch is set.
            Pair<Integer, JSONObject> tag = new Pair<>(viewType, data.getJSONObject(i));
            arr.add(tag);
        }
        items.addAll(index, arr);
        if (dispatch) {
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the slot's existing view type and skips slots whose JSON is null; the new data itself
     * may be null.
     */
    public void replaceItem(int index, JSONObject data, boolean dispatch) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        Pair<Integer, JSONObject> tag = items.get(index);
        if (tag == null || tag.second == null) {
            return;
        }
        Integer viewType = tag.first;
        items.remove(index);
        items.add(index, new Pair<>(viewType, data));
        if (dispatch) {
            notifyItemChanged(index);
        }
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
