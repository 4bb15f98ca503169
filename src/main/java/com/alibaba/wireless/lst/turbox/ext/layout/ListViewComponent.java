/*
 * Renders a paged vertical list whose rows are drawn by another component factory named in the
 * config's itemComponent. createViewWithParams reads the list config, builds a PageHolder that
 * owns the RecyclerView, adapter, data source and paging state, and starts the first load.
 * Scrolling near the end calls fetchNextPage, which writes the next page number into the data
 * source through applyParam. bindView finds the PageHolder through the view tag and subscribes to
 * ResultHolder bus events, reloading one row by its id and swapping it in through updateItem.
 * unbindView clears the bus and load subscriptions these paths share.
 */
package com.alibaba.wireless.lst.turbox.ext.layout;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.turbox.R;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.turbox.core.common.utils.MtopError;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.lst.turbox.core.model.DataSource;

import app.template.view.DataSourceLoader;
import app.template.view.RenderEngineHolder;
import app.template.view.ResultHolder;

import d.c.f.e0.w.d.callback.ComponentViewFactory;

import app.rx.DefaultErrorSubscriber;
import app.util2.CollectionUtils;
import app.event2.EventBus2;
import app.tracking2.PageTracker;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ListViewComponent implements ComponentViewFactory {
    /**
     * Model passed to itemRenderer for every row view; set on each createViewWithParams call from
     * config "itemComponent".
     */
    public ComponentModel itemModel;
    public ComponentViewFactory itemRenderer;

    /**
     * Last row payload fetched by RefreshSubscriber, kept with eventValue so bindView can apply
     * the same replacement again after a rebind.
     */
    public Object currentData;
    /**
     * When null, the end of paging is only detected by an empty page; otherwise a page shorter
     * than this also ends it.
     */
    public Integer pageSize;
    public String loadMoreParam;
    public String dsExpression;
    /**
     * Key of the id field inside each row's JSON object; when null, subscribeRefresh does nothing,
     * so rows are never refreshed.
     */
    public String itemIdName;
    /**
     * Id that currentData belongs to; updateItem matches it against the itemIdName field of each
     * row.
     */
    public Object eventValue;

    /**
     * Holds only the refresh bus subscription; page loads are tracked in each PageHolder's own
     * subscriptions.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public View createView(Context context, ComponentModel componentModel) {
        // Delegates with no extra parameters, so the data source keeps only its configured and
        // intent-supplied values.
        return createViewWithParams(context, componentModel, null);
    }

    /**
     * Parameter names removed before a single-row refresh request, so paging or filter values from
     * the list query are not sent with it.
     */
    public List<String> refreshIgnoredParams;

    /**
     * Each call adds a new PageHolder to pageHolders and starts its first load before returning
     * the view; appendParams are merged into the data source inside loadPage.
     */
    public View createViewWithParams(Context context, ComponentModel componentModel, final Map<String, Object> appendParams) {
        itemModel = toComponentModel(componentModel.config.get("itemComponent"));
        // The renderer is chosen by the item model's name from the default engine and is shared by
        // every DataItem.
        itemRenderer = RenderEngineHolder.getDefaultEngine().getFactory(itemModel.name);

        PageHolder pageHolder = new PageHolder();
        // Without a "dataSource" entry, the paging fields keep their earlier values and the
        // PageHolder's dataSource stays null.
        if (componentModel.config.get("dataSource") != null) {
            this.loadMoreParam = (String) componentModel.config.get("loadMoreParam");
            this.dsExpression = (String) componentModel.config.get("dsExpression");
            this.itemIdName = (String) componentModel.config.get("itemIdName");
            this.pageSize = (Integer) componentModel.config.get("pageSize");
            this.refreshIgnoredParams = (List<String>) componentModel.config.get("refreshIgnoredParams");
            pageHolder.dataSource = DataSource.create((Map) componentModel.config.get("dataSource"));
            // Intent values are bound after the data source is built but before any load, so they
            // win over configured defaults for the same keys.
            bindIntentParams(context, pageHolder.dataSource);
            if (dsExpression != null) {
                pageHolder.dataSource.addExpression(dsExpression);
            }
        }
        pageHolders.add(pageHolder);
        View view = pageHolder.createView(context);
        loadPage(pageHolder, appendParams);
        return view;
    }

    /**
     * Fills only keys already present in the data source: a string extra with the same name wins,
     * otherwise a query parameter of the intent's data URI; keys found in neither keep their
     * current value. Non-Activity contexts have no intent, so nothing is bound.
     */
    public final void bindIntentParams(Context context, DataSource dataSource) {
        if (dataSource == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        Intent intent = activity.getIntent();
        Map<String, Object> params = dataSource.getParams();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = intent.getStringExtra(key);
            if (value == null && intent.getData() != null) {
                value = intent.getData().getQueryParameter(key);
            }

            if (value != null) {
                dataSource.putParam(key, value);
            }
        }
    }

    /**
     * Linear scan over the holder's rows; only DataItems whose data is a JSONObject are checked,
     * and the first whose itemIdName field equals id gets its data replaced and is rebound by the
     * adapter. Matching uses equals, so a String id "12" does not match a numeric 12.
     */
    public void updateItem(PageHolder pageHolder, Object id, Object data){
        if(pageHolder == null || id == null || data == null){
            return;
        }
        DataItem targetItem = null;
        for(IFlexible item : pageHolder.items){
            if(!(item instanceof DataItem)){
                continue;
            }
            targetItem = (DataItem) item;
            Object obj = targetItem.data;
            if(!(obj instanceof JSONObject)){
                // Reset so a non-matching row seen last is not mistaken for a hit when the loop
                // ends.
                targetItem = null;
                continue;
            }
            JSONObject json = (JSONObject) obj;
            Object _id = json.get(itemIdName);
            if(_id != null && _id.equals(id)){
                targetItem.data = data;
                break;
            }else{
                targetItem = null;
            }
        }
        if(targetItem == null){
            return;
        }
        // The exact instance is passed because DataItem.equals is identity-based; a null payload
        // asks for a full rebind of that row.
        pageHolder.adapter.updateItem(targetItem,null);
    }

    /**
     * Accepts either a ready model or its JSON form; anything else, including null, yields null.
     */
    public final ComponentModel toComponentModel(Object object) {
        if (object instanceof ComponentModel) {
            return (ComponentModel) object;
        } else if (object instanceof JSONObject) {
            return JSON.toJavaObject((JSONObject) object, ComponentModel.class);
        } else {
            return null;
        }
    }

    @Override
    public void bindView(View convertView, Object data) {
        // The old refresh subscription is dropped before subscribing again, so rebinding the same
        // view never stacks bus listeners.
        if (subscriptions != null) {
            subscriptions.clear();
            subscriptions = new CompositeSubscription();
        }
        // The tag is the PageHolder stored by PageHolder.createView; views not built by this
        // component carry none and are ignored.
        PageHolder pageHolder = (PageHolder) convertView.getTag();
        if (pageHolder == null) {
            return;
        }
        subscribeRefresh(convertView.getContext(), pageHolder);


        // Reapplies the last refreshed row, since the rebound view may show rows loaded before
        // that refresh; with no refresh yet, the null arguments make updateItem return at once.
        updateItem(pageHolder,eventValue,currentData);
    }

    public RefreshSubscriber refreshSubscriber;

    /**
     * The loaded guard makes this a no-op once the first page has succeeded, so appendParams and
     * the page reset are applied only before that.
     */
    public final void loadPage(PageHolder pageHolder, Object appendParams) {
        if (pageHolder.loaded) {
            return;
        }
        if (appendParams != null && pageHolder.dataSource != null) {
            pageHolder.dataSource.putParams((Map) appendParams);
        }
        if (loadMoreParam != null && pageHolder.dataSource != null) {
            // Sets the page parameter to 1 for the first request; fetchNextPage later writes page
            // + 1.
            applyParam(pageHolder.dataSource, this.loadMoreParam, 1);
        }

        pageHolder.loadFirstPage();
    }

    public final void subscribeRefresh(Context context, final PageHolder pageHolder) {
        // Both a data source and an id key are needed, since the refresh request reuses the list's
        // data source with the id added.
        if (pageHolder.dataSource == null || itemIdName == null) {
            return;
        }
        refreshSubscriber = new RefreshSubscriber(this, pageHolder);
        subscriptions.add(EventBus2.getDefault().subscribe3(ResultHolder.class, refreshSubscriber));
    }

    /**
     * Reacts to each ResultHolder on the bus by loading one row whose id is the event value and
     * replacing the matching row in its PageHolder.
     */
    public static class RefreshSubscriber extends DefaultErrorSubscriber<ResultHolder> {
        public PageHolder pageHolder;
        public ListViewComponent owner;

        public RefreshSubscriber(ListViewComponent owner, PageHolder pageHolder) {
            this.owner = owner;
            this.pageHolder = pageHolder;
        }

        @Override
        public void onNext(final ResultHolder holder) {
            super.onNext(holder);
            if (holder.value == null) {
                return;
            }
            // The request is built from the list's data source through DataSource.create, then
            // adjusted with removeParam and putParam below.
            DataSource dataSource = DataSource.create(pageHolder.dataSource);
            if (owner.refreshIgnoredParams != null) {
                for (String paramName : owner.refreshIgnoredParams) {
                    dataSource.removeParam(paramName);
                }
            }
            // The event value is sent under the same key used to match rows, e.g. itemIdName
            // "offerId" with value 5 adds offerId=5.
            dataSource.putParam(owner.itemIdName, holder.value);
            DataSourceLoader.loadData(dataSource)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultErrorSubscriber<JSON>() {
                        @Override
                        public void onNext(JSON json) {
                            super.onNext(json);
                            JSONArray array = (JSONArray) json;
                            // Only a result of exactly one element is used; an empty or multi-row
                            // answer leaves the list untouched.
                            if (array == null || array.size() != 1) {
                                return;
                            }
                            if (holder.value == null) {
                                return;
                            }
                            // Stored on the owner before updating, so bindView can repeat the
                            // replacement on a later rebind.
                            owner.currentData = array.get(0);
                            owner.eventValue = holder.value;
                            owner.updateItem(pageHolder,owner.eventValue,owner.currentData);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }
    }

    public static final Pattern PARAMS_PATTERN = Pattern.compile("(@params\\{)(\\S+)(\\})");

    public final void applyParam(DataSource dataSource, String key, Object value) {
        Matcher matcher = PARAMS_PATTERN.matcher(key);
        if (matcher.find()) {
            String[] path = matcher.group(2).split("\\.");
            int pathLen = path.length;
            if (pathLen > 1) {
                Object parent = dataSource.getParam(path[0]);
                if (parent instanceof JSONObject) {
                    // Descends through the middle segments only; a missing segment makes parent
                    // null, so the final put below is skipped.
                    for (int i = 1; i < pathLen - 1; i++) {
                        try {
                            parent = ((JSONObject) parent).getJSONObject(path[i]);
                        } catch (JSONException e) {
                            // A failed descent is reported to the page tracker and parent keeps
                            // its previous value, so the loop continues from there.
                            PageTracker.HitBuilder user = PageTracker.newCustomHit("ListViewComponent");
                            user.setControlName("jsonException");
                            user.putProperty("excep", e.getLocalizedMessage());
                            user.send2();
                        }
                    }
                }
                // Writes only when the first parameter and every step below it are JSON objects;
                // otherwise the value is silently not set.
                if (parent instanceof JSONObject) {
                    ((JSONObject) parent).put(path[pathLen - 1], value);
                }
            } else if (pathLen == 1) {
                dataSource.putParam(path[0], value);
            }
        } else {
            dataSource.putParam(key, value);
        }
    }

    /**
     * Owns one list view, its rows and its paging state. page counts successfully loaded pages,
     * loaded marks the first page as shown, and loadingMore blocks overlapping next-page requests.
     */
    public class PageHolder {
        public DataSource dataSource = null;
        public List<IFlexible> items = new ArrayList<>();
        public FlexibleAdapter adapter;
        public int page = 1;
        public boolean loaded;
        public boolean loadingMore;
        public FooterItem footer;

        public NetResultView resultView = null;
        public SwipeRefreshLayout refreshLayout;
        public RecyclerView recyclerView;
        public CompositeSubscription subscriptions = new CompositeSubscription();

        /**
         * Builds the view with pull-to-refresh turned off, a vertical RecyclerView and an adapter
         * that shows footer as its endless progress item. The adapter asks for more when one item
         * from the end, and the holder is stored as the view tag for bindView.
         */
        public View createView(Context context) {
            refreshLayout = (SwipeRefreshLayout) LayoutInflater.from(context)
                    .inflate(R.layout.list_layout, null, false);
            refreshLayout.setEnabled(false);
            resultView = (NetResultView) refreshLayout.findViewById(R.id.loading_view);

            recyclerView = (RecyclerView) refreshLayout.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(refreshLayout.getContext(), LinearLayoutManager.VERTICAL, false));
            adapter = new FlexibleAdapter<>(null);
            adapter.setEndlessScrollThreshold(1);
            footer = new FooterItem();
            if (pageSize != null) {
                // Lets the adapter judge the end of data by page size; with null it relies on the
                // NO_MORE_LOAD status set in fetchNextPage.
                adapter.setEndlessPageSize(pageSize);
            }
            adapter.setEndlessScrollListener(new FlexibleAdapter.EndlessScrollListener() {
                @Override
                public void noMoreLoad(int newItemsSize) {
                }

                @Override
                public void onLoadMore(int lastPosition, int currentPage) {
                    loadMore();
                }
            }, footer);
            recyclerView.setAdapter(adapter);

            refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            refreshLayout.setTag(this);
            return refreshLayout;
        }

        public void loadMore() {
            fetchNextPage();
        }

        /**
         * The result view shows loading until the first page answers; success fills and shows the
         * list, failure hides it and offers a retry that calls this method again. loaded stays
         * false on failure, so the retry is not blocked.
         */
        public void loadFirstPage() {
            if (loaded) {
                return;
            }
            resultView.onLoading();
            // 异步
            subscriptions.add(DataSourceLoader.loadData(dataSource)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultErrorSubscriber<JSON>() {
                        @Override
                        public void onNext(JSON json) {
                            super.onNext(json);
                            resultView.onSuccess();
                            recyclerView.setVisibility(View.VISIBLE);
                            // The row list is replaced rather than appended, so rows from an
                            // earlier attempt never stay.
                            items = new ArrayList<>();
                            List data = (List) json;
                            if (data != null && !CollectionUtils.isEmptyCollection(data)) {
                                for (Object item : data) {
                                    items.add(new DataItem(item));
                                }
                            } else {
                                // An empty or null first page is thrown as an error instead of
                                // showing an empty list, leaving loaded false.
                                throw new MtopError.Error("NO_BIZ_RESULT");
                            }
                            adapter.updateDataSet(items);
                            loaded = true;
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            resultView.onThrowable(e);
                            resultView.setButton(resultView.getResources().getString(R.string.common_error_retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadFirstPage();
                                }
                            });
                            recyclerView.setVisibility(View.GONE);
                        }
                    }));
        }

        /**
         * Requests page + 1 with the current data source; page only advances on success, so a
         * retry after an error asks for the same page again. Example: after the first page, page
         * is 1, the request carries 2, and success sets page to 2.
         */
        public void fetchNextPage() {
            if (loadingMore) {
                return;
            }
            if (loadMoreParam != null) {
                applyParam(dataSource, loadMoreParam, page + 1);
            }
            // Set before subscribing so a second onLoadMore arriving during the request is
            // ignored.
            loadingMore = true;
            subscriptions.add(DataSourceLoader.loadData(dataSource)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultErrorSubscriber<JSON>() {
                        @Override
                        public void onNext(JSON json) {
                            super.onNext(json);
                            loadingMore = false;
                            recyclerView.setVisibility(View.VISIBLE);
                            List<IFlexible> items = new ArrayList<>();
                            List data = (List) json;
                            if (data != null) {
                                for (Object item : data) {
                                    items.add(new DataItem(item));
                                }
                            }
                            // The adapter appends the new rows to its display while the holder's
                            // own list is extended too, keeping updateItem able to find rows from
                            // later pages.
                            adapter.onLoadMoreComplete(items);
                            PageHolder.this.items.addAll(items);
                            //没有数据、少于一页数据、结果不更多、
                            if (items.isEmpty() || (pageSize != null && items.size() < pageSize)) {
                                footer.setStatus(StatusEnum.NO_MORE_LOAD);
                            }
                            // next page
                            page++;
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            loadingMore = false;
                            // Ends the pending load with no rows, then puts the footer back in its
                            // error state so the user can retry by tapping it.
                            adapter.onLoadMoreComplete((List) null);
                            footer.setStatus(StatusEnum.ON_ERROR);
                            adapter.setEndlessProgressItem(footer);
                        }
                    }));
        }

        /**
         * Progress row at the end of the list; its status chooses between a spinner, an
         * end-of-list message or a tap-to-retry message.
         */
        public class FooterItem extends AbstractFlexibleItem<FooterItem.FooterViewHolder> {
            public StatusEnum status = StatusEnum.MORE_TO_LOAD;

            public void setStatus(StatusEnum status) {
                this.status = status;
            }

            public class FooterViewHolder extends FlexibleViewHolder {

                public ProgressBar progressBar;
                public TextView messageView;

                public FooterViewHolder(View view, FlexibleAdapter adapter) {
                    super(view, adapter);
                    progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
                    messageView = (TextView) view.findViewById(R.id.progress_message);
                }

                @Override
                public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
                    // Fades the footer in from fully transparent when it scrolls into view.
                    AnimatorHelper.alphaAnimator(animators, itemView, 0f);
                }
            }

            @Override
            public boolean equals(Object inObject) {
                // Identity equality keeps the adapter treating this single footer instance as one
                // distinct item.
                return this == inObject;
            }

            // layout of the footer item
            @Override
            public int getLayoutRes() {
                return R.layout.list_progress;
            }

            // creates the footer view holder
            @Override
            public FooterViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
                return new FooterViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
            }

            // shows the footer according to the current load status
            @Override
            public void bindViewHolder(FlexibleAdapter adapter1, FooterViewHolder holder, int position, List payloads) {
                Context context = holder.itemView.getContext();
                // Defaults to message-only; only MORE_TO_LOAD swaps in the spinner.
                holder.progressBar.setVisibility(View.GONE);
                holder.messageView.setVisibility(View.VISIBLE);
                final String loadingText = context.getString(R.string.common_loading);
                switch (status) {
                    case MORE_TO_LOAD:
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.messageView.setVisibility(View.GONE);
                        break;
                    case NO_MORE_LOAD:
                        holder.messageView.setText(context.getString(R.string.common_no_more));
                        break;
                    case ON_CANCEL:
                        holder.messageView.setText(context.getString(R.string.common_error_retry));
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.messageView.setText(loadingText);
                                fetchNextPage();
                            }
                        });
                        // Status is reset right after binding the retry row, so the next bind
                        // shows the spinner again while the retried request runs.
                        setStatus(StatusEnum.MORE_TO_LOAD);
                        break;
                    case ON_ERROR:
                        holder.messageView.setText(context.getString(R.string.common_error_retry));
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.messageView.setText(loadingText);
                                fetchNextPage();
                            }
                        });
                        setStatus(StatusEnum.MORE_TO_LOAD);
                        break;
                    // Unlike the other retry cases, the status is not reset here, so later binds
                    // keep showing the retry message.
                    case DISABLE_ENDLESS:
                        holder.messageView.setText(context.getString(R.string.common_error_retry));
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.messageView.setText(loadingText);
                                fetchNextPage();
                            }
                        });
                        break;
                }

            }
        }
    }

    public enum StatusEnum {
        MORE_TO_LOAD,
        DISABLE_ENDLESS,
        NO_MORE_LOAD,
        ON_CANCEL,
        ON_ERROR
    }

    /**
     * Row wrapping one element of a loaded page; updateItem may replace data in place before the
     * adapter rebinds it.
     */
    public class DataItem extends AbstractFlexibleItem<ItemVH> {
        public Object data;

        public DataItem(Object data) {
            this.data = data;
        }

        @Override
        public boolean equals(Object o) {
            // Identity equality keeps rows with equal data distinct, and lets updateItem address
            // one exact row.
            return o == this;
        }

        // creates the item view through the item component
        @Override
        public ItemVH createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            View view = itemRenderer.createView(parent.getContext(), itemModel);
            return new ItemVH(view);
        }

        // binds the item data through the item component
        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ItemVH holder, int position, List payloads) {
            itemRenderer.bindView(holder.itemView, data);
        }
    }

    /**
     * Plain holder with no cached child views, since the item renderer binds directly against
     * itemView.
     */
    public class ItemVH extends RecyclerView.ViewHolder {
        public ItemVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Stops the refresh listener and every in-flight page request of all holders created by this
     * component; the holders and their rows stay in pageHolders.
     */
    @Override
    public void unbindView(View convertView, Object data) {
        if (subscriptions != null) {
            subscriptions.clear();
        }
        if (refreshSubscriber != null) {
            refreshSubscriber = null;
        }
        if (pageHolders != null) {
            for (PageHolder pageHolder : pageHolders) {
                if (pageHolder.subscriptions != null) {
                    pageHolder.subscriptions.clear();
                }
            }
        }
    }

    /**
     * One entry per createViewWithParams call, kept so unbindView can stop every holder's pending
     * loads.
     */
    public List<PageHolder> pageHolders = new ArrayList<>();
}
