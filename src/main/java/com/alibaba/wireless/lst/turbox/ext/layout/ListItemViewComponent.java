/*
 * Builds a config-driven paged list: buildView reads item templates, optional header and footer,
 * data source and paging settings from the component config, stacks a divider, header, list and
 * footer in a vertical LinearLayout, and starts the first load. Each ListHolder owns a
 * SwipeRefreshLayout with a RecyclerView and FlexibleAdapter; loadData fetches the first page and
 * replaces all items, while endless scrolling calls loadNextPage, which writes the next page
 * number into the params and appends the results. Each response becomes ComponentItems after every
 * item template's visibility expression and optional dsExpression are applied. bindView subscribes
 * to ResultHolder events so any such event reloads from page one, and unbindView cancels those
 * subscriptions and pending requests.
 */
package com.alibaba.wireless.lst.turbox.ext.layout;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

import app.template.view.ResultHolder;
import app.template.view.DataSourceLoader;
import app.template.view.RenderEngineHolder;
import d.c.f.e0.w.d.callback.ComponentViewFactory;
import d.c.f.e0.w.d.callback.IndexedViewBinder;
import app.tracking2.PageTracker;
import app.rx.DefaultErrorSubscriber;
import app.util2.CollectionUtils;
import app.event2.EventBus2;
import app.dinamic.component.ExpressionUtil;
import app.ui.helper.DensityUtil2;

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

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ListItemViewComponent implements ComponentViewFactory {

    public static final Pattern PARAMS_PATTERN = Pattern.compile("(@params\\{)(\\S+)(\\})");

    /**
     * Names of data source params that are removed before a refresh event's params are merged back
     * in by reload.
     */
    public List<String> refreshIgnoredParams;
    public String loadMoreParam;
    /**
     * Key read from each item's JSONObject data to match it in updateItem; refresh events are only
     * subscribed when this is set.
     */
    public String itemIdName;
    /**
     * Item templates; every response is run through each of them in order, so one response can
     * yield items from several templates.
     */
    public List<ComponentModel> itemComponents;

    public ComponentModel headerModel;
    public ComponentModel footerModel;

    public ComponentViewFactory headerComponent;
    public ComponentViewFactory footerComponent;

    /**
     * Holds the EventBus2 subscription; bindView replaces it and unbindView clears it.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    public RefreshSubscriber refreshSubscriber;

    /**
     * Every ListHolder created by buildView is appended here so unbindView can cancel each one's
     * pending request.
     */
    public List<ListHolder> sections = new ArrayList<>();

    /**
     * Expected page size; it sets the adapter's endless page size, and a page shorter than this
     * marks the list as fully loaded.
     */
    public Integer pageSize;

    /**
     * Key and replacement value that bindView hands to updateItem; nothing changes unless both are
     * non-null and an item's id equals the key.
     */
    public Object pendingKey;
    public Object updateValue;

    @Override
    public View createView(Context context, ComponentModel model) {
        return buildView(context, model, null);
    }

    /**
     * The data source is created and overridden from the intent before the list view exists, and
     * the first load starts only after listHolder.createView has set resultView, which loadData
     * uses at once.
     */
    public View buildView(Context context, ComponentModel model, Map<String, Object> params) {
        itemComponents = (List<ComponentModel>) model.config.get("itemComponents");
        headerModel = toComponentModel(model.config.get("header"));
        footerModel = toComponentModel(model.config.get("footer"));
        // Header and footer are both rendered through the same factory; a missing header or footer
        // config makes toComponentModel return null and skips that part.
        headerComponent = RenderEngineHolder.getDefaultEngine().getFactory("dinamicComponent");
        footerComponent = RenderEngineHolder.getDefaultEngine().getFactory("dinamicComponent");

        ListHolder listHolder = new ListHolder();
        // Without a dataSource entry no paging settings are read and the holder's dataSource stays
        // null, so putParamByPath and the intent lookup are skipped.
        if (model.config.get("dataSource") != null) {
            // 分页参数路径
            loadMoreParam = (String) model.config.get("loadMoreParam");
            // listItem id属性
            itemIdName = (String) model.config.get("itemIdName");
            pageSize = (Integer) model.config.get("pageSize");
            refreshIgnoredParams = (List<String>) model.config.get("refreshIgnoredParams");
            listHolder.dataSource = DataSource.create((Map<String, Object>) model.config.get("dataSource"));

            // 从intent中检查查询参数
            applyIntentParams(context, listHolder.dataSource);
        }

        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        // create header
        rootView.addView(createDivider(context));
        if (headerComponent != null && headerModel != null) {
            View headerView = headerComponent.createView(context, headerModel);

            if (headerView != null) {
                // The header is bound once with data {"selectedIndex":"0"}, so it starts with its
                // first entry selected.
                JSONObject json = new JSONObject();
                JSONObject data = new JSONObject();
                data.put("selectedIndex", "0");
                json.put("data", data);
                headerComponent.bindView(headerView, json);

                rootView.addView(headerView);
            }
        }

        sections.add(listHolder);
        View content = listHolder.createView(context);
        // Params from the caller are merged into the data source, the page param is reset to 1,
        // and the first page is requested.
        applyParamsAndLoad(listHolder, params);
        // Weight 1 lets the list take the space left between header and footer; these params
        // replace the ones set in ListHolder.createView.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1.0f;
        if (content != null) {
            content.setLayoutParams(lp);
            rootView.addView(content);
        }

        // create footer
        if (footerComponent != null && footerModel != null) {
            View footerView = footerComponent.createView(context, footerModel);

            if (footerView != null) {
                // The footer gets an empty Object as data, so it renders only what its template
                // holds.
                footerComponent.bindView(footerView, new Object());
                rootView.addView(footerView);
            }
        }
        // These tags are how bindView finds the ListHolder again, since the view and not this
        // call's locals is what later callbacks receive.
        rootView.setTag(R.id.list_view_tag_render, listHolder);
        rootView.setTag(R.id.list_cmpt_tag_render, this);
        return rootView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindView(View view, Object data) {
        // Clearing drops the previous refresh subscription so rebinding the same view never leaves
        // two subscribers that would both reload.
        if (subscriptions != null) {
            subscriptions.clear();
            subscriptions = new CompositeSubscription();
        }

        ListHolder listHolder = (ListHolder) view.getTag(R.id.list_view_tag_render);
        if (listHolder == null) {
            return;
        }

        Context context = view.getContext();
        subscribeRefresh(context, listHolder);

        // Applies any pending item update to the freshly bound list.
        this.updateItem(listHolder, pendingKey, updateValue);
    }

    @Override
    public void unbindView(View view, Object data) {
        // Unbinding stops refresh events and cancels each section's in-flight page request, so no
        // callback touches the views after they are detached.
        if (subscriptions != null) {
            subscriptions.clear();
        }

        if (refreshSubscriber != null) {
            refreshSubscriber = null;
        }

        if (sections != null) {
            for (ListHolder holder : sections) {
                if (holder.subscription != null && !holder.subscription.isUnsubscribed()) {
                    holder.subscription.unsubscribe();
                }
            }
        }
    }

    public final void applyParamsAndLoad(final ListHolder holder, Object newParams) {
        // loading is set only after a successful first load and nothing in this code clears it, so
        // once data has arrived this call does nothing; reload is the path that refetches.
        if (holder.loading) {
            return;
        }

        if (newParams != null && holder.dataSource != null) {
            holder.dataSource.putParams((Map<String, Object>) newParams);
        }

        // Resets the page param to 1 so the load always starts from the first page, whatever page
        // loadNextPage last wrote.
        if (loadMoreParam != null && holder.dataSource != null) {
            putParamByPath(holder.dataSource, loadMoreParam, 1);
        }

        holder.loadData();
    }

    @SuppressWarnings("unchecked")
    public final void applyIntentParams(Context context, DataSource dataSource) {
        if (dataSource == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) context;
        Intent intent = activity.getIntent();

        // Only keys already present in the data source params are looked up; a string extra on the
        // intent wins over a query parameter of the intent's data URI, and a found value always
        // replaces the configured one as a String.
        for (Map.Entry<String, Object> entry : dataSource.getParams().entrySet()) {
            String key = entry.getKey();

            String param = intent.getStringExtra(key);
            if (param == null && intent.getData() != null) {
                param = intent.getData().getQueryParameter(key);
            }
            if (param != null) {
                dataSource.putParam(key, param);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void reload(ListHolder listHolder, Object newParams) {
        // Resets the list to its first-page state: clears the adapter, ends any pending load-more,
        // puts the progress row back with MORE_TO_LOAD and sets page to 1 before loading.
        listHolder.adapter.clear();
        // Clearing requesting lets endless scrolling request page 2 after this reload even if an
        // earlier page request never returned.
        listHolder.requesting = false;
        listHolder.adapter.onLoadMoreComplete((List)null);
        listHolder.loadMoreItem.setStatus(StatusEnum.MORE_TO_LOAD);
        listHolder.adapter.setEndlessProgressItem(listHolder.loadMoreItem);
        listHolder.page = 1;

        if(newParams != null && listHolder.dataSource != null) {
            listHolder.dataSource.putParams((Map<String, Object>) newParams);
        }

        if (loadMoreParam != null && listHolder.dataSource != null) {
            putParamByPath(listHolder.dataSource, loadMoreParam, 1);
        }

        listHolder.loadData();
    }

    public final void subscribeRefresh(Context context, final ListHolder listHolder) {
        // Refresh on events only makes sense when items can be identified, so both a data source
        // and itemIdName are required.
        if (listHolder.dataSource != null && itemIdName != null) {
            refreshSubscriber = new RefreshSubscriber(this, listHolder);
            // Every ResultHolder posted on the default EventBus2 triggers
            // RefreshSubscriber.onNext, which reloads this holder.
            subscriptions.add(EventBus2.getDefault().subscribe3(ResultHolder.class, refreshSubscriber));
        }
    }

    @SuppressWarnings("unchecked")
    public void updateItem(ListHolder holder, Object itemKey, Object newValue) {
        if (holder == null || itemKey == null || newValue == null) {
            return;
        }

        ComponentItem itemForUpdate = null;

        // Items are matched with equals on the id field, so an Integer key never matches a String
        // id. A ComponentItem whose data is not a JSONObject is skipped.
        for (IFlexible item : holder.items) {
            if (item instanceof ComponentItem) {
                Object data = ((ComponentItem) item).data;
                if (data instanceof JSONObject) {
                    Object id = ((JSONObject) data).get(itemIdName);
                    if (id != null && id.equals(itemKey)) {
                        ((ComponentItem) item).data = newValue;
                        itemForUpdate = (ComponentItem) item;
                        break;
                    }
                }

            }
        }

        if (itemForUpdate == null) {
            return;
        }

        // Passing a null payload makes the adapter rebind the whole row, so bindViewHolder runs
        // again with the new data.
        holder.adapter.updateItem(itemForUpdate, null);
    }

    /**
     * Turns each ResultHolder event into a full reload of one ListHolder, keeping the params
     * except those listed in refreshIgnoredParams.
     */
    public static class RefreshSubscriber extends DefaultErrorSubscriber<ResultHolder> {
        public ListItemViewComponent owner;
        public ListItemViewComponent.ListHolder holder;

        public RefreshSubscriber(ListItemViewComponent owner, ListItemViewComponent.ListHolder holder) {
            this.owner = owner;
            this.holder = holder;
        }

        @Override
        public void onNext(ResultHolder result) {
            super.onNext(result);

            // Params named in refreshIgnoredParams are removed from the object built from the
            // holder's data source; reload then merges only the remaining params into the holder's
            // data source with putParams.
            DataSource dataSource = DataSource.create(holder.dataSource);
            if (owner.refreshIgnoredParams != null) {
                for (String param : owner.refreshIgnoredParams) {
                    dataSource.removeParam(param);
                }
            }
            owner.reload(holder, dataSource.getParams());
        }
    }

    /**
     * Header and footer configs may arrive as a ComponentModel or a fastjson JSONObject; any other
     * value, including null, yields null.
     */
    public final ComponentModel toComponentModel(Object obj) {
        if (obj instanceof ComponentModel) {
            return (ComponentModel) obj;
        } else if (obj instanceof JSONObject) {
            return JSON.toJavaObject((JSONObject) obj, ComponentModel.class);
        }

        return null;
    }

    public final void putParamByPath(DataSource dataSource, String path, Object value) {
        Matcher matcher = PARAMS_PATTERN.matcher(path);
        if(matcher.find()) {
            String key = matcher.group(2);
            String[] keys = key.split("\\.");
            int depth = keys.length;
            if (depth > 1) {
                // A nested path writes only when the first key's param is a JSONObject; otherwise,
                // or when a middle level is missing and getJSONObject yields null, nothing is
                // written.
                Object target = dataSource.getParam(keys[0]);
                if (target instanceof JSONObject) {
                    for (int i = 1; i < depth - 1 && target instanceof JSONObject; i++) {
                        try {
                            target = ((JSONObject) target).getJSONObject(keys[i]);
                        } catch (JSONException e) {
                            // A level that can't be read as a JSONObject is reported as a custom
                            // tracking hit instead of being thrown, and the loop moves on to the
                            // next key.
                            PageTracker.HitBuilder builder = PageTracker.newCustomHit("ListViewComponent");
                            builder.setControlName("jsonException");
                            builder.putProperty("excep", e.getLocalizedMessage());
                            builder.send2();
                        }
                    }
                }

                if(target instanceof JSONObject) {
                    ((JSONObject)target).put(keys[depth-1], value);
                }
            } else if (depth == 1) {
                dataSource.putParam(keys[0], value);
            }
        } else {
            dataSource.putParam(path, value);
        }
    }

    /**
     * Decides whether an item template shows for this response; an empty expression, a single
     * token not starting with "@", a right side without "@" or more than one "=" all show the
     * item.
     */
    public final boolean matchesVisibility(String visibilityStr, JSON data) {
        if (!TextUtils.isEmpty(visibilityStr)) {
            // split drops trailing empty strings, so "a=" gives ["a"] and counts as a single
            // token.
            String[] strArr = visibilityStr.split("=");
            if (strArr.length == 1 && strArr[0].startsWith("@")) {
                Object valueStr = ExpressionUtil.evaluate(strArr[0], data);
                // A Boolean result is used as it is; any other non-null result is compared by its
                // string form.
                return valueStr instanceof Boolean ? (Boolean) valueStr
                        : valueStr != null && !TextUtils.isEmpty(String.valueOf(valueStr));
            } else if (strArr.length == 2) {
                // Example: "shop=@kind" shows the item only when evaluating "@kind" yields a value
                // whose string form is "shop"; a null result never matches.
                String exprName = strArr[0];
                String exprVal = strArr[1];
                if (exprVal.startsWith("@")) {
                    Object value = ExpressionUtil.evaluate(exprVal, data);
                    exprVal = value == null ? null : String.valueOf(value);
                    if (exprName != null && exprName.equals(exprVal)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Builds the 1dp grey line placed above the header.
     */
    public final View createDivider(Context context) {
        View view = new View(context);
        ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtil2.dip2px(context, 1));
        view.setLayoutParams(lp);
        view.setBackgroundColor(Color.parseColor("#DCDEE3"));
        return view;
    }

    /**
     * Holds the views, adapter, data source and paging state of one list; loadData loads the first
     * page and loadNextPage appends pages after it.
     */
    public class ListHolder {
        public NetResultView resultView = null;

        public DataSource dataSource = null;

        public RecyclerView recyclerView;
        public LoadMoreItem loadMoreItem;
        public FlexibleAdapter adapter;
        /**
         * True while a next-page request is in flight; it keeps the endless listener from firing a
         * second request for the same page.
         */
        public boolean requesting;
        /**
         * Mirrors the adapter contents so updateItem can search them; loadData replaces it and
         * loadNextPage appends to it.
         */
        public List<IFlexible> items = new ArrayList<IFlexible>();
        public SwipeRefreshLayout refreshLayout;
        /**
         * Last page loaded successfully; it grows only when a next page arrives, so a failed page
         * is requested again on retry.
         */
        public int page = 1;

        // to cancel pending request
        public Subscription subscription = null;
        /**
         * Set after the first successful load; applyParamsAndLoad checks it.
         */
        public boolean loading;

        public View createView(Context context) {
            LayoutInflater inflater = LayoutInflater.from(context);
            refreshLayout = (SwipeRefreshLayout) inflater.inflate(R.layout.list_layout, null, false);
            // Pull-to-refresh is disabled; refreshing happens only through reload.
            refreshLayout.setEnabled(false);

            resultView = (NetResultView) refreshLayout.findViewById(R.id.loading_view);
            recyclerView = (RecyclerView) refreshLayout.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(refreshLayout.getContext(), LinearLayoutManager.VERTICAL, false));
            adapter = new FlexibleAdapter(null);

            // A threshold of 1 asks for the next page when the last item becomes visible.
            adapter.setEndlessScrollThreshold(1);

            loadMoreItem = new LoadMoreItem();
            if (pageSize != null) {
                adapter.setEndlessPageSize(pageSize);
            }
            // The adapter shows loadMoreItem as its progress row and calls onLoadMore when the end
            // is reached; noMoreLoad is left empty because loadNextPage sets the end state itself.
            adapter.setEndlessScrollListener(new FlexibleAdapter.EndlessScrollListener(){
                @Override
                public void onLoadMore(int lastPosition, int currentPage) {
                    onLoadMore2();
                }

                @Override
                public void noMoreLoad(int newItemsSize) {

                }
            }, loadMoreItem);
            recyclerView.setAdapter(adapter);
            // These params are replaced by the caller in buildView.
            refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            return refreshLayout;
        }

        public void onLoadMore2() {
            loadNextPage();
        }

        /**
         * Requests page+1 and appends its items. Example: with page 1 the page param becomes 2; on
         * success page becomes 2, and on error it stays 1 so the retry asks for page 2 again.
         */
        public void loadNextPage() {
            if (requesting) {
                return;
            }
            // 分页ds添加页数
            if (loadMoreParam != null) {
                // Written into the shared data source, so a later reload must reset it to 1, as
                // reload and applyParamsAndLoad do.
                putParamByPath(dataSource, loadMoreParam, page + 1);
            }
            requesting = true;
            // The request runs on the io scheduler and the result is delivered on the main thread,
            // so the callbacks may touch views.
            subscription = DataSourceLoader.loadData(dataSource).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new DefaultErrorSubscriber<JSON>() {
                                                        @Override
                                                        public void onNext(JSON dsResult) {
                                                            super.onNext(dsResult);
                                                            requesting = false;

                                                            recyclerView.setVisibility(View.VISIBLE);

                                                            List<ComponentItem> targets = new ArrayList<ComponentItem>();

                                                            // Each template that passes its visibility check
                                                            // contributes items; a dsExpression selects part of
                                                            // the response, an array yields one item per element
                                                            // and any other result, even null, yields one item.
                                                            if (dsResult != null && CollectionUtils.sizeOf(itemComponents) > 0) {
                                                                for (int i = 0; i < itemComponents.size(); i++) {
                                                                    ComponentModel component = itemComponents.get(i);

                                                                    String visibillity = (String) component.config.get("visibility");

                                                                    // 过滤不能展示的
                                                                    if (!matchesVisibility(visibillity, dsResult)) {
                                                                        continue;
                                                                    }

                                                                    String dsExpression = null;
                                                                    if (component.config.containsKey("dsExpression")) {
                                                                        dsExpression = (String) component.config.get("dsExpression");
                                                                    }

                                                                    JSON target = dsResult;

                                                                    if (!TextUtils.isEmpty(dsExpression)) {
                                                                        target = (JSON) ExpressionUtil.evaluate(dsExpression, dsResult);
                                                                    }

                                                                    if (target instanceof JSONArray) {
                                                                        for (Object objTarget : (List) target) {
                                                                            ComponentItem item = new ComponentItem(objTarget, component);
                                                                            targets.add(item);
                                                                        }
                                                                    } else {
                                                                        ComponentItem item = new ComponentItem(target, component);
                                                                        targets.add(item);
                                                                    }
                                                                }
                                                            }

                                                            // Appends the new items after the existing ones and
                                                            // ends the progress state; items is kept in step for
                                                            // updateItem.
                                                            adapter.onLoadMoreComplete(targets);
                                                            items.addAll(targets);
                                                            // && binds tighter than ||: an empty page, or a page
                                                            // shorter than pageSize, ends the list. Example:
                                                            // pageSize 20 and 12 new items sets NO_MORE_LOAD.
                                                            if (targets.isEmpty() || pageSize != null && targets.size() < pageSize) {
                                                                loadMoreItem.setStatus(StatusEnum.NO_MORE_LOAD);
                                                            }

                                                            page++;
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            super.onError(e);

                                                            requesting = false;
                                                            // Ends the pending load-more, then puts the progress
                                                            // row back with ON_ERROR so it shows a tap-to-retry
                                                            // message.
                                                            adapter.onLoadMoreComplete((List)null);
                                                            loadMoreItem.setStatus(StatusEnum.ON_ERROR);
                                                            adapter.setEndlessProgressItem(loadMoreItem);
                                                        }
                                                    });
        }

        /**
         * Loads the first page: shows the loading state, cancels any earlier request so an older
         * response can't overwrite this one, then replaces the whole list.
         */
        public void loadData() {
            resultView.onLoading();

            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }

            subscription = DataSourceLoader.loadData(dataSource).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                         .subscribe(new DefaultErrorSubscriber<JSON>() {
                                             @Override
                                             public void onNext(JSON dsResult) {
                                                 super.onNext(dsResult);
                                                 resultView.onSuccess();
                                                 recyclerView.setVisibility(View.VISIBLE);

                                                 // A new list is built on each response, so
                                                 // holder.items always matches what updateDataSet
                                                 // shows.
                                                 items = new ArrayList<IFlexible>();
                                                 if (dsResult == null) {
                                                     // Throwing inside onNext makes RxJava route the
                                                     // error to onError below, so a null result shows the
                                                     // error view with its retry button.
                                                     throw new MtopError.Error("NO_BIZ_RESULT");
                                                 }
                                                 if (dsResult != null && CollectionUtils.sizeOf(itemComponents) > 0) {
                                                     for (int i = 0; i < itemComponents.size(); i++) {
                                                         ComponentModel component = itemComponents.get(i);

                                                         String visibillity = (String) component.config.get("visibility");

                                                         // 过滤不能展示的
                                                         if (!matchesVisibility(visibillity, dsResult)) {
                                                             continue;
                                                         }

                                                         String dsExpression = null;
                                                         if (component.config.containsKey("dsExpression")) {
                                                             dsExpression = (String) component.config.get("dsExpression");
                                                         }

                                                         JSON target = dsResult;

                                                         if (!TextUtils.isEmpty(dsExpression)) {
                                                             target = (JSON) ExpressionUtil.evaluate(dsExpression, dsResult);
                                                         }

                                                         if (target instanceof JSONArray) {
                                                             for (Object objTarget : (List) target) {
                                                                 ComponentItem item = new ComponentItem(objTarget, component);
                                                                 items.add(item);
                                                             }
                                                         } else {
                                                             ComponentItem item = new ComponentItem(target, component);
                                                             items.add(item);
                                                         }
                                                     }
                                                 }

                                                 adapter.updateDataSet(items);
                                                 // When the first page yields exactly one item, the
                                                 // load-more row is removed so nothing is requested
                                                 // after it.
                                                 if (items.size() == 1) {
                                                     adapter.setEndlessProgressItem(null);
                                                 }
                                                 loading = true;
                                             }

                                             @Override
                                             public void onError(Throwable e) {
                                                 super.onError(e);

                                                 resultView.onThrowable(e);
                                                 // The retry button repeats the whole first-page load
                                                 // with the current params.
                                                 resultView.setButton(resultView.getResources().getString(R.string.common_error_retry), new View.OnClickListener() {
                                                    @Override
                                                     public void onClick(View view) {
                                                        ListHolder.this.loadData();
                                                    }
                                                });
                                                recyclerView.setVisibility(View.GONE);
                                             }
                                         });
        }

        /**
         * Progress row shown by the adapter at the end of the list; its status decides whether it
         * shows a spinner, an end message or a retry prompt.
         */
        public class LoadMoreItem extends AbstractFlexibleItem<LoadMoreItem.LoadMoreViewHolder> {
            public StatusEnum status = StatusEnum.MORE_TO_LOAD;

            @Override
            public boolean equals(Object o) {
                // Identity equality keeps this row from being taken for any other item by the
                // adapter.
                return this == o;
            }

            public void setStatus(StatusEnum status) {
                this.status = status;
            }

            @Override
            public int getLayoutRes() {
                return R.layout.list_progress;
            }

            @Override
            public LoadMoreViewHolder createViewHolder(FlexibleAdapter adapter,
                                        LayoutInflater inflater, ViewGroup parent) {
                return new LoadMoreViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
            }

            /**
             * Starts with message visible and spinner hidden; only MORE_TO_LOAD, handled by
             * default, shows the spinner instead.
             */
            @Override
            public void bindViewHolder(final FlexibleAdapter adapter, final LoadMoreViewHolder holder, int position,
                          List payloads) {
                Context context = holder.itemView.getContext();

                holder.progressBar.setVisibility(View.GONE);
                holder.messageView.setVisibility(View.VISIBLE);
                final String loadingText = context.getString(R.string.common_loading);
                switch (status) {

                    case NO_MORE_LOAD:
                        holder.messageView.setText(context.getString(R.string.common_no_more));
                        break;

                    // Tapping the row shows the loading text and requests the next page again.
                    case DISABLE_ENDLESS:
                        holder.messageView.setText(context.getString(R.string.common_error_retry));
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.messageView.setText(loadingText);
                                ListHolder.this.loadNextPage();
                            }
                        });
                        break;

                    case ON_CANCEL:
                        holder.messageView.setText(context.getString(R.string.common_error_retry));
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.messageView.setText(loadingText);
                                ListHolder.this.loadNextPage();
                            }
                        });

                        // After the retry message is bound, the status goes back to MORE_TO_LOAD
                        // so the next bind of this row shows the spinner.
                        setStatus(StatusEnum.MORE_TO_LOAD);
                        break;

                    case ON_ERROR:
                        holder.messageView.setText(context.getString(R.string.common_error_retry));
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.messageView.setText(loadingText);
                                ListHolder.this.loadNextPage();
                            }
                        });
                        // Same as ON_CANCEL: the retry prompt is shown once, then the status
                        // returns to MORE_TO_LOAD for the next bind.
                        setStatus(StatusEnum.MORE_TO_LOAD);
                        break;

                    default:
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.messageView.setVisibility(View.GONE);
                        break;
                }
            }

            public class LoadMoreViewHolder extends FlexibleViewHolder {
                public ProgressBar progressBar;
                public TextView messageView;

                public LoadMoreViewHolder(View view, FlexibleAdapter adapter) {
                    super(view, adapter);
                    progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
                    messageView = (TextView) view.findViewById(R.id.progress_message);
                }

                @Override
                public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
                    AnimatorHelper.alphaAnimator(animators, itemView, 0f);
                }
            }
        }
    }

    /**
     * One list row: data is the part of the response picked for it, model is its template, and
     * binder is the render engine factory named by model.name.
     */
    public class ComponentItem extends AbstractFlexibleItem<ItemVH> {
        public Object data;
        public ComponentModel model;
        public ComponentViewFactory binder;

        public ComponentItem(Object data, ComponentModel model) {
            this.data = data;
            this.model = model;
            binder = RenderEngineHolder.getDefaultEngine().getFactory(model.name);
        }

        @Override
        public boolean equals(Object o) {
            // Identity equality means the adapter finds this exact item, which updateItem relies
            // on when it rebinds a row.
            return o == this;
        }

        // the template name's hash serves as the item's layout/view type
        @Override
        public int getLayoutRes() {
            // Requires config "template" to be a JSONObject with a "name"; items with the same
            // template name share a view type, so their view holders are recycled among them.
            return ((JSONObject) model.config.get("template")).get("name").hashCode();
        }

        @Override
        public ItemVH createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            // The row view is built by the template's own factory, not inflated from a layout
            // resource.
            View view = binder.createView(parent.getContext(), model);
            return new ItemVH(view);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ItemVH holder, int position, List payloads) {
            // Binders that implement IndexedViewBinder also get the row position; others get only
            // the data.
            if (binder instanceof IndexedViewBinder) {
                ((IndexedViewBinder)binder).bind(holder.itemView, data, position);
            } else {
                binder.bindView(holder.itemView, data);
            }
        }
    }

    public class ItemVH extends RecyclerView.ViewHolder {
        public ItemVH(View v) {
            super(v);
        }
    }

    /**
     * Row states read by LoadMoreItem.bindViewHolder: MORE_TO_LOAD shows a spinner, NO_MORE_LOAD
     * an end message, and the other three a tap-to-retry message.
     */
    public enum StatusEnum {
        MORE_TO_LOAD, DISABLE_ENDLESS, NO_MORE_LOAD, ON_CANCEL, ON_ERROR
    }
}
