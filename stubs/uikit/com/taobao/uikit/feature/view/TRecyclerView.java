// Stand-in for the Taobao UI kit (com.taobao.uikit.feature.view.TRecyclerView): a RecyclerView with header and
// footer views around the adapter's items, item click and long-click listeners (positions count the
// headers), and features: each added feature gets the view as host, and those that are
// RecyclerAdapterCallbacks wrap the adapter that is set.
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.uikit.feature.callback.RecyclerAdapterCallback;
import com.taobao.uikit.feature.features.AbsFeature;

import java.util.ArrayList;
import java.util.List;

public class TRecyclerView extends RecyclerView {
    public interface OnItemClickListener {
        void onItemClick(TRecyclerView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(TRecyclerView parent, View view, int position, long id);
    }

    private static final int HEADER_TYPE = Integer.MIN_VALUE / 2;
    private static final int FOOTER_TYPE = HEADER_TYPE + 100000;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private final List<AbsFeature<? super TRecyclerView>> features = new ArrayList<>();
    private Adapter inner;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public TRecyclerView(Context context) {
        this(context, null);
    }

    public TRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                bindClicks(child);
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
            }
        });
    }

    public boolean addFeature(AbsFeature<? super TRecyclerView> feature) {
        if (feature == null) {
            return false;
        }
        feature.constructor(getContext(), null, 0);
        feature.setHost(this);
        features.add(feature);
        return true;
    }

    public void addHeaderView(View view) {
        addHeaderView(headers.size(), view);
    }

    public void addHeaderView(int index, View view) {
        headers.add(Math.max(0, Math.min(index, headers.size())), view);
        changed();
    }

    public void addFooterView(View view) {
        footers.add(view);
        changed();
    }

    public void addFooterView(int index, View view) {
        footers.add(Math.max(0, Math.min(index, footers.size())), view);
        changed();
    }

    public boolean removeFooterView(View view) {
        boolean removed = footers.remove(view);
        if (removed) {
            changed();
        }
        return removed;
    }

    public int getHeaderViewsCount() {
        return headers.size();
    }

    public int getFooterViewsCount() {
        return footers.size();
    }

    /** The rows shown: headers, the adapter's items and footers. */
    public int getItemCount() {
        return getAdapter() == null ? headers.size() + footers.size() : getAdapter().getItemCount();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        for (AbsFeature<? super TRecyclerView> feature : features) {
            if (feature instanceof RecyclerAdapterCallback) {
                adapter = ((RecyclerAdapterCallback) feature).wrapAdapter(adapter);
            }
        }
        inner = adapter;
        super.setAdapter(adapter == null ? null : new Wrapper());
    }

    private void changed() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    private void bindClicks(final View child) {
        child.setOnClickListener(clickListener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getChildAdapterPosition(v);
                if (position != NO_POSITION && clickListener != null) {
                    clickListener.onItemClick(TRecyclerView.this, v, position, getAdapter().getItemId(position));
                }
            }
        });
        child.setOnLongClickListener(longClickListener == null ? null : new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = getChildAdapterPosition(v);
                return position != NO_POSITION && longClickListener != null
                        && longClickListener.onItemLongClick(TRecyclerView.this, v, position, getAdapter().getItemId(position));
            }
        });
    }

    /** Headers, then the inner adapter's items, then footers. */
    private class Wrapper extends Adapter<ViewHolder> {
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headers.size(), count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + headers.size(), count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers.size(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        };

        Wrapper() {
            inner.registerAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            int item = position - headers.size();
            if (item < 0) {
                return HEADER_TYPE + position;
            }
            if (item >= inner.getItemCount()) {
                return FOOTER_TYPE + item - inner.getItemCount();
            }
            return inner.getItemViewType(item);
        }

        @Override
        public long getItemId(int position) {
            int item = position - headers.size();
            return item >= 0 && item < inner.getItemCount() ? inner.getItemId(item) : NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= HEADER_TYPE && viewType < FOOTER_TYPE + 100000) {
                View view = viewType < FOOTER_TYPE ? headers.get(viewType - HEADER_TYPE) : footers.get(viewType - FOOTER_TYPE);
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                FrameLayout holder = new FrameLayout(parent.getContext());
                holder.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                holder.addView(view);
                return new ViewHolder(holder) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int item = position - headers.size();
            if (item >= 0 && item < inner.getItemCount()) {
                inner.onBindViewHolder(holder, item);
            }
        }
    }
}
