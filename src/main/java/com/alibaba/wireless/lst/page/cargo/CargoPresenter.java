/*
 * Turns a cart Model into one flat list of adapter rows, keeps that list in `items`, and updates
 * those rows in place as events arrive on EventBus2 subjects. Each company group becomes a header,
 * optional activity sub-headers, cargo rows and a divider, and invalid goods form a separate
 * section at the end. setPageState starts a polling query. Each result goes through applyModel,
 * which rebuilds the rows when the md5 changes and then either renders them or publishes a
 * CargoQuery to re-check saved cart ids. Each row has two checked flags, chosen by pageSize (1 is
 * edit, any other value is normal), and applyCheckedState rolls them up into group and activity
 * headers. initSubscriptions creates the event handlers once and refresh drops them; viewState
 * collects totals and tips, and its render pushes them to the CartView.
 */
package com.alibaba.wireless.lst.page.cargo;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.wireless.lst.page.cargo.data.Activity;
import com.alibaba.wireless.lst.page.cargo.data.CargoGroup;
import com.alibaba.wireless.lst.page.cargo.data.CargoOptApiLoader;
import com.alibaba.wireless.lst.page.cargo.data.CargoStateWrapper;
import com.alibaba.wireless.lst.page.cargo.data.CompanyCargoGroup;
import com.alibaba.wireless.lst.page.cargo.data.DeleteInvalidCargoGroupLoader;
import com.alibaba.wireless.lst.page.cargo.data.HeaderTip;
import com.alibaba.wireless.lst.page.cargo.data.Model;
import com.alibaba.wireless.lst.page.cargo.data.OfferCargo;
import com.alibaba.wireless.lst.page.cargo.data.SkuCargo;
import com.alibaba.wireless.lst.page.cargo.items.CargoBriefItem;
import com.alibaba.wireless.lst.page.cargo.items.CargoEndItem;
import com.alibaba.wireless.lst.page.cargo.items.CargoGroupActivityItem;
import com.alibaba.wireless.lst.page.cargo.items.CargoGroupHeaderItem;
import com.alibaba.wireless.lst.page.cargo.items.CargoItem;
import com.alibaba.wireless.lst.page.cargo.items.CargoUnavailGroupEnd;
import com.alibaba.wireless.lst.page.preset.PurchaseRequest;
import com.alibaba.wireless.lst.page.preset.pojo.PresetRecordSummary;
import com.alibaba.wireless.widget.MtopError;
import com.taobao.tao.log.TLog;

import app.account.UserManager;
import app.event2.EventBus2;
import app.service2.Services;
import app.cart.track.CartTrack;
import app.cart.track.PollingRequest;
import app.cart.track.ViewUtils2;
import cart.cargo.CargoItemBuilder;
import cart.cargo.CartPresenter;
import cart.cargo.CartView;
import cart.cargo.FreightDialog;
import app.cargo.model.CargoEntry;
import app.cargo.model.CargoQuery;
import app.cargo.model.EmptyState;
import app.cargo.model.FlagHolder;
import app.cargo.model.NameHolder;
import app.cargo.model.Placeholder;
import app.cargo.model.StringHolder;
import app.cargo.model.TextPair;
import app.cargo.freight.DividerItem;
import app.cargo.freight.Titled;
import app.tracking2.PageTracker;
import app.rx.DefaultErrorSubscriber;
import app.service3.ServiceManager;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter for the cart page. `items` is shared by main-thread handlers and by mappers running on
 * the computation scheduler. Most lookups scan it linearly, so row order matters: rows of one
 * group are contiguous, and each group starts with its header.
 */
public class CargoPresenter implements CartPresenter {
    public CartView view;
    public Context context;
    /**
     * Current rows in display order. The same list object is passed to view.showAllCargo, and
     * applyModel replaces its contents with clear and addAll rather than assigning a new list.
     * extractItems, the remove-invalid handler and destroy also remove rows from it.
     */
    public List<AbstractFlexibleItem> items = new LinkedList<>();
    /**
     * Poller that runs the cart query. setPageState sets its source and all of its callbacks again
     * on each call, then starts it.
     */
    public PollingRequest<Model> modelLoader = new PollingRequest<>();
    /**
     * md5 of the last model given to applyModel. While it is null, the next model counts as all
     * new and is always rebuilt.
     */
    public String lastMd5 = null;

    public CargoViewState viewState = new CargoViewState();

    /**
     * Passed to CargoOptApiLoader.query. It becomes false after the first setPageState call that
     * gets past the login check.
     */
    public boolean firstQuery = true;

    /**
     * Copied from each model by updateViewFromModel. When it is non-null, selectAll opens the
     * freight dialog instead of starting settlement.
     */
    public Model.FreeShipingTip freeShippingTip;

    /**
     * Event-bus subscriptions. Null means nothing is subscribed. initSubscriptions fills it, and
     * refresh unsubscribes it and sets it back to null.
     */
    public CompositeSubscription subscriptions;

    /**
     * Holds the summary request started by submitOrder. It is replaced after being unsubscribed,
     * because in RxJava an unsubscribed CompositeSubscription immediately unsubscribes anything
     * added to it later.
     */
    public CompositeSubscription requestSubscriptions=new CompositeSubscription();

    public CargoPresenter(Context context) {
        this.context = context;
    }

    /**
     * Empty hook, called after a successful removal has been rendered. A subclass may override it.
     */
    public void onDataRemoved() {

    }

    @Override
    public void load() {
        // Only marks the state as initialized; no query starts here. Data is loaded through
        // setPageState.
        viewState.initialized = true;
    }

    @Override
    public void attachView(CartView view) {
        // The view is stored before initSubscriptions runs, because subscribeSettle and
        // subscribeScrollToItem subscribe on the bus instance obtained for the current view.
        this.view = view;
        initSubscriptions();
    }

    /**
     * The bus registration keyed to the view is released before view is nulled.
     */
    @Override
    public void destroy() {
        EventBus2.unregister(view);
        view = null;
        if (items != null) {
            items.clear();
        }
        // Drops every event subscription. A later attachView or setPageState creates them again.
        refresh();
    }

    public List<AbstractFlexibleItem> getItems() {
        return items;
    }

    @Override
    public void selectAll() {
        // getCargoWay2 returns PURCHASECARGO unless it is overridden, so here the choice depends
        // only on whether a free-shipping tip arrived with the last model.
        if (getCargoWay2() == CargoWayEnum.PURCHASECARGO && freeShippingTip!=null){
            showFreight(freeShippingTip);
            return ;
        }
        // The Placeholder goes to the bus instance for this view, where subscribeSettle builds the
        // settlement payload.
        EventBus2.getInstance(view).post(Placeholder.class, new Placeholder());
    }

    @Override
    public void submitOrder() {
        // Only the purchase way asks for the preset summary. An earlier summary request that is
        // still pending is cancelled first, so at most one result reaches view.showPreset.
        if(getCargoWay2() == CargoWayEnum.PURCHASECARGO){
            if (requestSubscriptions.hasSubscriptions()){
                requestSubscriptions.unsubscribe();
                requestSubscriptions=new CompositeSubscription();
            }
            requestSubscriptions.add(Services.getNetService().request(PurchaseRequest.class)
                    .summaryQuery().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultErrorSubscriber<PresetRecordSummary>(){
                        @Override
                        public void onNext(PresetRecordSummary presetRecordSummary) {
                            view.showPreset(presetRecordSummary);
                        }
                    }));
        }
    }

    /**
     * Builds rows in checkable mode. The returned list does not touch `items`. Its effect on the
     * page comes from the rows it reuses from `items` and from linkGroupHeader relinking them.
     */
    public final List<AbstractFlexibleItem> buildItems(Model model) {
        return buildItemList(model, true);
    }

    /**
     * Rows are built per company group in model order. Rows already in `items` are found by group
     * id and passed to CargoItemBuilder, so row objects can be reused across rebuilds. With
     * checkable set, headers are linked on the earlier rows found in `items`; without it, they are
     * linked on the newly built list. The invalid section is appended after all effective groups.
     */
    public final List<AbstractFlexibleItem> buildItemList(Model model, boolean checkable) {
        List<AbstractFlexibleItem> items = new ArrayList<>();
        List<CompanyCargoGroup> groups = model.effectiveGroup;
        if (groups != null) {
            for (CompanyCargoGroup group : groups) {
                // A group with no company produces no rows at all, not even a header or divider.
                if (group.company == null) {
                    continue;
                }
                List<AbstractFlexibleItem> list = new ArrayList<>();

                String groupId = group.getId();
                // preList is the first contiguous run of rows in `items` titled with this group
                // id. Its first row is reused as the header only if it really is a
                // CargoGroupHeaderItem.
                List<AbstractFlexibleItem> preList = findGroupItems(groupId);
                AbstractFlexibleItem preHeader = !ViewUtils2.isEmpty(preList) ? preList.get(0) : null;
                if (preHeader != null && !(preHeader instanceof CargoGroupHeaderItem)) {
                    preHeader = null;
                }
                CargoGroupHeaderItem header = CargoItemBuilder.buildGroupHeaderItem((CargoGroupHeaderItem) preHeader, group);
                list.add(header);

                // A non-empty groupList takes precedence. The group's own cargoList is used only
                // when groupList is null or empty.
                List<CargoGroup> groupList = group.groupList;
                if (groupList != null && !groupList.isEmpty()) {
                    for (CargoGroup cargoGroup : group.groupList) {
                        // Only a positive activity id adds an activity row. Its cargo rows are
                        // then seeded with that id, and other rows get seed -1. Seeds drive row
                        // status in linkGroupHeader and the activity roll-up in applyCheckedState
                        // and extractItems.
                        if (cargoGroup.activity != null && cargoGroup.activity.id > 0) {
                            CargoGroupActivityItem activityHeader = findActivityItem(preList, cargoGroup.activity.id);
                            CargoGroupActivityItem a = CargoItemBuilder.buildGroupActivityItem(activityHeader, groupId, cargoGroup.activity);
                            list.add(a);
                            addCargoItems(list, preList, groupId, cargoGroup.cargoList, cargoGroup.activity.id, checkable);
                        } else {
                            addCargoItems(list, preList, groupId, cargoGroup.cargoList, -1, checkable);
                        }
                    }
                } else if (group.cargoList != null) {
                    addCargoItems(list, preList, groupId, group.cargoList, -1, checkable);
                }

                if (list.isEmpty()) {
                    continue;
                }

                // Checkable builds relink the earlier rows from `items`; other builds link the
                // freshly built list.
                if (checkable) {
                    linkGroupHeader(preList, header);
                } else {
                    linkGroupHeader(list, header);
                }

                // A divider closes each group that was added, so the next group's header starts a
                // new section.
                list.add(new DividerItem());
                items.addAll(list);
            }

            // An end row is added only when some group produced rows and the first activity has a
            // name. An existing end row is reused, and its text is always overwritten with the
            // current name.
            if (!ViewUtils2.isEmpty(items) && !ViewUtils2.isEmpty(model.activitys)) {
                Activity a = model.activitys.get(0);
                if (a.name != null) {
                    CargoEndItem cargoEndItem = findEndItem();
                    if (cargoEndItem == null) {
                        cargoEndItem = new CargoEndItem(a.name);
                    }
                    cargoEndItem.text = a.name;
                    items.add(cargoEndItem);
                }
            }
        }

        // Only the first invalid group is used. If its cargo list is empty, the method returns
        // before building the invalid section.
        if (!ViewUtils2.isEmpty(model.invalidGroup)) {
            CompanyCargoGroup group = model.invalidGroup.get(0);
            if (ViewUtils2.isEmpty(group.cargoList)) {
                return items;
            }
            List<AbstractFlexibleItem> list = new ArrayList<>();
            // Earlier invalid rows are titled "-1". Their header is recovered from the first brief
            // row, and a new header with a fixed title is created only when none is found.
            List<AbstractFlexibleItem> preList = findGroupItems("-1");
            AbstractFlexibleItem header = null;
            if (!ViewUtils2.isEmpty(preList)) {
                AbstractFlexibleItem preHeader = preList.get(0);
                if (preHeader instanceof CargoBriefItem) {
                    header = ((CargoBriefItem) preHeader).getHeader();
                }
            }
            if (header == null) {
                header = new CargoGroupHeaderItem("失效商品");
            }
            ((CargoGroupHeaderItem) header).hidden = true;
            list.add(header);

            // The earlier brief rows are passed along so each offer or SKU can reuse its old row
            // by cart id.
            addInvalidItems(list, group.cargoList, preList, (CargoGroupHeaderItem) header);

            items.addAll(list);
        }

        return items;
    }

    /**
     * Returns the first brief row whose itemKey equals cartId. A null cartId never matches, so the
     * result is null.
     */
    public final CargoBriefItem findBriefItem(List<AbstractFlexibleItem> list, String cartId) {
        for (AbstractFlexibleItem header : list) {
            if ((header instanceof CargoBriefItem) && cartId != null) {
                CargoBriefItem ci = (CargoBriefItem) header;
                if (cartId.equals(ci.itemKey)) {
                    return ci;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first end row in `items`, or null. buildItemList uses it to reuse the row across
     * rebuilds.
     */
    public final CargoEndItem findEndItem() {
        for (AbstractFlexibleItem header : items) {
            if (header instanceof CargoEndItem) {
                return (CargoEndItem) header;
            }
        }
        return null;
    }

    /**
     * Rows that are not Titled are skipped and do not end a run. Scanning stops at the first
     * Titled row with a different title after a match. For example, titles A, A, B, A searched for
     * A return only the first two. No match gives an empty list, never null. groupId must be
     * non-null.
     */
    public final List<AbstractFlexibleItem> findGroupItems(String groupId) {
        List<AbstractFlexibleItem> preList = new ArrayList<>();
        boolean findAPreGroup = false;
        for (AbstractFlexibleItem header : items) {
            if (!(header instanceof Titled)) {
                continue;
            }

            if (groupId.equals(((Titled) header).getTitle())) {
                findAPreGroup = true;
                preList.add(header);
            } else {
                if (findAPreGroup) {
                    break;
                }
            }
        }
        return preList;
    }

    /**
     * Uses TextUtils.equals, so a null groupKey matches a header whose groupKey is null. Returns
     * the first match in display order.
     */
    public final AbstractFlexibleItem findGroupHeader(String groupKey) {
        for (AbstractFlexibleItem header : items) {
            if (header instanceof CargoGroupHeaderItem) {
                if (TextUtils.equals(((CargoGroupHeaderItem) header).groupKey, groupKey)) {
                    return header;
                }
            }
        }
        return null;
    }

    /**
     * Activity rows are matched by offerId, which holds the activity id as findActivityItem also
     * assumes. Cargo rows are matched by seed. Together they are every row tied to one activity.
     */
    public final List<AbstractFlexibleItem> findItemsByActivityId(long activityId) {
        List<AbstractFlexibleItem> ret = new ArrayList<>();
        for (AbstractFlexibleItem item : items) {
            if (item instanceof CargoGroupActivityItem) {
                if (((CargoGroupActivityItem) item).offerId == activityId) {
                    ret.add(item);
                }
            } else if (item instanceof CargoItem) {
                if (((CargoItem) item).seed == activityId) {
                    ret.add(item);
                }
            }
        }
        return ret;
    }

    /**
     * Looks up the earlier activity row with this id among a group's old rows, so
     * buildGroupActivityItem can reuse it.
     */
    public final CargoGroupActivityItem findActivityItem(List<AbstractFlexibleItem> list, long activityId) {
        for (AbstractFlexibleItem item : list) {
            if (item instanceof CargoGroupActivityItem) {
                CargoGroupActivityItem a = (CargoGroupActivityItem) item;
                if (a.offerId == activityId) {
                    return a;
                }
            }
        }
        return null;
    }

    /**
     * An offer without SKUs gives one row keyed by its cartId. An offer with SKUs gives one row
     * per SKU keyed by that SKU's cartId, and the number of old rows for the same offer is passed
     * to the builder. Null offers are skipped. Each row is stamped with seed.
     */
    public final void addCargoItems(List<AbstractFlexibleItem> dst, List<AbstractFlexibleItem> src, String groupId, List<OfferCargo> offerCargoList, long seed, boolean checkable) {
        if (offerCargoList == null || offerCargoList.isEmpty()) {
            return;
        }
        for (OfferCargo offerCargo : offerCargoList) {
            if (offerCargo == null) {
                continue;
            }
            if (offerCargo.skuInfos == null || offerCargo.skuInfos.isEmpty()) {
                CargoItem ci = findCargoItem(src, offerCargo.cartId);
                ci = CargoItemBuilder.buildCargoItem(ci, groupId, offerCargo, checkable);
                // errorShown is the normal-mode checked flag (see checkedOf), so every rebuild
                // adds the cart ids of checked rows back into CargoStateWrapper.
                if (ci.errorShown) {
                    CargoStateWrapper.getInstance(getCargoWay2()).addCartId(ci.skuKey);
                }
                ci.seed = seed;
                dst.add(ci);
            } else {
                List<SkuCargo> skuCargoList = offerCargo.skuInfos;
                // Found once per offer from the old rows, before any SKU is processed. Its size
                // does not change while the loop runs.
                List<CargoItem> offerItemList = findItemsByOffer(src, offerCargo.offerId);
                for (SkuCargo sku : skuCargoList) {
                    CargoItem ci = findCargoItem(src, sku.cartId);
                    ci = CargoItemBuilder.buildSkuCargoItem(ci, groupId, offerCargo, sku, checkable, offerItemList.size());
                    ci.seed = seed;
                    dst.add(ci);
                    if (ci.errorShown) {
                        CargoStateWrapper.getInstance(getCargoWay2()).addCartId(ci.skuKey);
                    }
                }
            }
        }
    }

    /**
     * Collects cargo rows from src with the given offerId. A null or empty src gives an empty
     * list.
     */
    public final List<CargoItem> findItemsByOffer(List<AbstractFlexibleItem> src, Long offerId) {
        List<CargoItem> sameOffer = new ArrayList<>();
        if (src == null || src.isEmpty()) {
            return sameOffer;
        }
        for (AbstractFlexibleItem item : src) {
            if (item instanceof CargoItem) {
                CargoItem ci = (CargoItem) item;
                if (ci.offerId == offerId) {
                    sameOffer.add(ci);
                }
            }
        }
        return sameOffer;
    }

    /**
     * Builds one brief row per invalid offer, or one per SKU. The description is the error message
     * when there is an error, otherwise the purchase message. After the rows, a
     * CargoUnavailGroupEnd is always appended to dst.
     */
    public final void addInvalidItems(List<AbstractFlexibleItem> dst, List<OfferCargo> offerCargoList, List<AbstractFlexibleItem> src, CargoGroupHeaderItem parentItem) {
        if (offerCargoList == null || offerCargoList.isEmpty()) {
            return;
        }
        String imageUrl;
        String propDesc;
        String title;
        String desc;

        for (OfferCargo offerCargo : offerCargoList) {
            if (offerCargo.skuInfos == null || offerCargo.skuInfos.isEmpty()) {
                imageUrl = offerCargo.offerImage;
                title = offerCargo.offerTitle;
                desc = offerCargo.error != null ? offerCargo.error.message : offerCargo.purchaseMessage;
                CargoBriefItem item = CargoItemBuilder.buildBriefItem(findBriefItem(src, offerCargo.cartId), offerCargo.cartId, offerCargo.offerId, ViewUtils2.fixImageUrl(imageUrl), title, null, desc, "失效");
                dst.add(item);
            } else {
                for (SkuCargo skuCargo : offerCargo.skuInfos) {
                    imageUrl = offerCargo.offerImage;
                    // A SKU's own image replaces the offer image only when it is non-null and
                    // non-empty.
                    if (skuCargo.imgUrl != null && !skuCargo.imgUrl.isEmpty()) {
                        imageUrl = skuCargo.imgUrl;
                    }
                    title = offerCargo.offerTitle;
                    propDesc = ViewUtils2.joinValues(skuCargo.propValue);
                    desc = skuCargo.error != null ? skuCargo.error.message : skuCargo.purchaseMessage;
                    // The existing row is looked up by the SKU's cartId, the same key the new row
                    // is keyed by.
                    CargoBriefItem item = CargoItemBuilder.buildBriefItem(findBriefItem(src, skuCargo.cartId), skuCargo.cartId, offerCargo.offerId, ViewUtils2.fixImageUrl(imageUrl), title, propDesc, desc, "失效");
                    dst.add(item);
                }
            }
        }
        // dst already holds the header, so a size above 1 means at least one brief row was added.
        // Example: header plus three brief rows gives size 4, and the row at index 3 gets
        // layoutType 1.
        int idx = dst.size();
        if (idx > 1) {
            AbstractFlexibleItem item = dst.get(idx - 1);
            if (item instanceof CargoBriefItem) {
                ((CargoBriefItem) item).layoutType = 1;
            }
        }
        dst.add(new CargoUnavailGroupEnd());
    }

    /**
     * Returns null for a null item. Otherwise it returns the item cast to T when
     * item.getClass().isAssignableFrom(cls) holds, that is, when cls is the item's own class or a
     * subclass of it, and null when it is not.
     */
    public final <T> T castItem(AbstractFlexibleItem item, Class<T> cls) {
        if (item == null) {
            return null;
        }
        return item.getClass().isAssignableFrom(cls) ? (T) item : null;
    }

    /**
     * Splits `items` into the returned rows and the rows that stay. Every returned row is removed
     * from `items`. The scan is synchronized on the presenter. Rows that are not Titled are
     * ignored, and the rest are grouped by title in order.
     */
    public final synchronized List<AbstractFlexibleItem> extractItems(List<String> checkedCartIds) {
        List<AbstractFlexibleItem> all = new ArrayList<>();
        if (ViewUtils2.isEmpty(items)) {
            return all;
        }

        Iterator<AbstractFlexibleItem> itr = items.iterator();
        String lastGroupId = null;
        List<AbstractFlexibleItem> tobeRemoved = new ArrayList<>();
        // Counts rows that are not selected, per positive seed. An activity row is returned only
        // when no row left behind still carries its id.
        Map<Long, Integer> mmp = new HashMap<>(3);
        IHeader commonHeader = null;
        while (itr.hasNext()) {
            AbstractFlexibleItem item = itr.next();
            if (!(item instanceof Titled)) {
                continue;
            }
            String groupId = ((Titled) item).getTitle();

            // A change of title ends the buffered group. If none of the unselected rows is exactly
            // a CargoItem, all of them (headers and activity rows) are returned as well.
            // Otherwise, the header saved for the group is put on the buffered row at index 1.
            if (lastGroupId != null && !lastGroupId.equals(groupId)) {
                if (!containsType(tobeRemoved, CargoItem.class)) {
                    all.addAll(tobeRemoved);
                } else {
                    ((ISectionable) tobeRemoved.get(1)).setHeader(commonHeader);
                }

                for (AbstractFlexibleItem removedItem : tobeRemoved) {
                    if (removedItem instanceof CargoGroupActivityItem) {
                        CargoGroupActivityItem activityHeader = (CargoGroupActivityItem) removedItem;
                        if (mmp.get(activityHeader.offerId) == null) {
                            all.add(removedItem);
                        }
                    }
                }
                tobeRemoved.clear();
                commonHeader = null;
            }

            // The last non-null header in the group is kept in commonHeader, and every sectionable
            // row is detached from its header.
            if (item instanceof ISectionable) {
                IHeader header = ((ISectionable) item).getHeader();
                if (header != null) {
                    commonHeader = header;
                }
                ((ISectionable) item).setHeader(null);
            }

            // Example: group G with header H, a checked row c1 and an unchecked row c2. c1 is
            // returned at once, while H and c2 are buffered. Because c2 is a CargoItem, c2 gets
            // commonHeader, and H and c2 stay in `items`.
            boolean selected = item instanceof CargoItem && checkedCartIds.contains(((CargoItem) item).skuKey);
            if (selected) {
                all.add(item);
            } else {
                tobeRemoved.add(item);
                if (item instanceof CargoItem) {
                    Long seed = ((CargoItem) item).seed;
                    // Seeds of zero or less, such as the -1 given to rows outside activities, are
                    // not counted.
                    if (seed > 0) {
                        Integer num = mmp.get(seed);
                        num = num == null ? 0 : num;
                        mmp.put(seed, num + 1);
                    }
                }
            }
            lastGroupId = groupId;
        }

        // handle the last group
        if (!tobeRemoved.isEmpty()) {
            // Same rule as at a group boundary, applied to the group still buffered when the scan
            // ends.
            if (!containsType(tobeRemoved, CargoItem.class)) {
                all.addAll(tobeRemoved);
            } else {
                ((ISectionable) tobeRemoved.get(1)).setHeader(commonHeader);
            }
            for (AbstractFlexibleItem removedItem : tobeRemoved) {
                if (removedItem instanceof CargoGroupActivityItem) {
                    CargoGroupActivityItem activityHeader = (CargoGroupActivityItem) removedItem;
                    if (mmp.get(activityHeader.offerId) == null) {
                        all.add(removedItem);
                    }
                }
            }
        }

        // Removal is done by object identity through contains, after the scan, so the first
        // iteration never changes the list it walks.
        itr = items.iterator();
        while (itr.hasNext()) {
            AbstractFlexibleItem item = itr.next();
            if (all.contains(item)) {
                itr.remove();
            }
        }
        // If only the end row is now first in the list, it is dropped too, because nothing remains
        // before it.
        if (!items.isEmpty() && items.get(0) instanceof CargoEndItem) {
            items.remove(0);
        }
        return all;
    }

    /**
     * Compares exact classes with equals, so a subclass instance does not count as cls.
     */
    public final boolean containsType(List<AbstractFlexibleItem> list, Class cls) {
        for (AbstractFlexibleItem item : list) {
            if (item.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Carries one check request from the computation-thread mapper through CheckItemsFunc to the
     * main-thread handler. tobe is the target checked state, mode is the pageSize used to choose
     * flags, model is the refreshed cart, and refreshAlongWithCheck comes from the query's sorted
     * field.
     */
    public static class CheckItemModel {
        public List<AbstractFlexibleItem> itemsToCheck;
        public boolean tobe;
        public int mode;
        public List<String> oldCartIds;
        public Model model;
        public boolean queryToUncheck = false;
        public boolean refreshAlongWithCheck;
    }

    /**
     * Result of the remove-invalid flow. removeItems stays null when there was nothing to delete,
     * and the main-thread handler uses that null to show a toast instead of removing rows.
     */
    public static class RemoveInvalidGroupModel {
        public String result;
        public List<String> invalidCartIds;
        public List<AbstractFlexibleItem> removeItems;
    }

    /**
     * Handles CargoQuery events. It chooses rows with the first rule that applies: keyword "all"
     * means every row, ids means rows with those SKU keys, a keyword means that group's rows, and
     * a positive timestamp means rows of that activity id. It then applies the check through
     * CheckItemsFunc.
     */
    public class CheckItemSubscriber implements Action1<CargoQuery> {
        public final CargoPresenter presenter = CargoPresenter.this;

        @Override
        public void call(final CargoQuery queryParams) {
            Observable.just(queryParams).observeOn(Schedulers.computation())
                    .map(new Func1<CargoQuery, CheckItemModel>() {
                        @Override
                        public CheckItemModel call(CargoQuery cargoQuery) {
                            CheckItemModel ret = new CheckItemModel();
                            List<AbstractFlexibleItem> itemsToCheck = null;
                            boolean found = false;
                            // found is set only by the "all" keyword. It marks a whole-cart
                            // request for the uncheck decision below.
                            if ("all".equals(cargoQuery.keyword)) {
                                found = true;
                                itemsToCheck = items;
                            } else {
                                if (cargoQuery.ids != null) {
                                    itemsToCheck = filterBySkuKeys(items, cargoQuery.ids);
                                } else if (cargoQuery.keyword != null) {
                                    itemsToCheck = findGroupItems(cargoQuery.keyword);
                                } else if (cargoQuery.timestamp > 0) {
                                    itemsToCheck = findItemsByActivityId(queryParams.timestamp);
                                }
                            }

                            // When no rows match, ret keeps its defaults: no rows, no model and no
                            // flags. The main-thread handler then only refreshes the check-all
                            // box.
                            if (itemsToCheck != null && !itemsToCheck.isEmpty()) {
                                // Example: keyword "all", enabled false, pageSize 2 gives
                                // queryToUncheck true, and the handler reloads the page instead of
                                // updating rows. The same happens for a group keyword without ids.
                                // Edit mode (pageSize 1) never sets it.
                                if (cargoQuery.pageSize != 1 && !cargoQuery.enabled) {
                                    ret.queryToUncheck = (found || cargoQuery.keyword != null && cargoQuery.ids == null) ? true : false;
                                }

                                ret.itemsToCheck = itemsToCheck;
                                ret.tobe = cargoQuery.enabled;
                                ret.mode = cargoQuery.pageSize;
                                ret.refreshAlongWithCheck = cargoQuery.sorted;
                                TLog.loge("Category", "CARGO", "get all checked item");
                            }
                            return ret;
                        }
                    }).flatMap(new CheckItemsFunc(CheckItemSubscriber.this, queryParams))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Action1<CheckItemModel>() {
                                @Override
                                public void call(CheckItemModel checkItemModel) {
                                    // Results are ignored after destroy. With no model, only the
                                    // check-all box and rows are redrawn. With sorted set, a full
                                    // refresh runs. Otherwise only totals and tips are rebuilt
                                    // from the new model.
                                    if (view != null) {
                                        if (checkItemModel.queryToUncheck) {
                                            TLog.logd("Category", "CARGO", "queryParams for no check!!!");
                                            setPageState(true, true, true, false);
                                        } else {
                                            final Model model = checkItemModel.model;
                                            if (model == null) {
                                                viewState.updateCheckAll(view);
                                                view.itemChanged();
                                                view.stopProgressDialog();
                                            } else if (checkItemModel.refreshAlongWithCheck) {
                                                refreshAfterCheck(model);
                                            } else {
                                                updateViewFromModel(model);
                                                view.itemChanged();
                                                view.stopProgressDialog();
                                            }
                                        }
                                    }
                                    TLog.loge("Category", "CARGO", "update checked views");
                                }
                            },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    TLog.loge("Category.CARGO", "勾选失败", throwable);
                                    if (view != null) {
                                        String msg = throwable.getMessage();
                                        // For MtopError.Error, the message comes from its error
                                        // description instead of the throwable message.
                                        if (throwable instanceof MtopError.Error) {
                                            msg = ((MtopError.Error) throwable).getErrorDesc().message;
                                        }
                                        view.itemChanged();
                                        view.showToast("勾选不成功", msg);
                                    }
                                    TLog.loge("Category", "CARGO", "update failed checked views");
                                }
                            }
                    );
        }
    }

    /**
     * Carries a delete request through RemoveItemsFunc. removedIds are the cart ids to delete,
     * checkedIds are the saved checked ids with those removed, and model and removedItems hold the
     * results.
     */
    public static class RemoveModel {
        public Model model;
        public List<AbstractFlexibleItem> removedItems;
        public List<String> checkedIds;
        public List<String> removedIds;
    }

    /**
     * Handles TextPair events. If first is "all", every row selected in edit mode is deleted;
     * otherwise second is a single cart id. The deletion itself happens in RemoveItemsFunc.
     */
    public class RemoveItemSubscriber implements Action1<TextPair> {
        public final CargoPresenter presenter = CargoPresenter.this;

        @Override
        public void call(final TextPair item) {
            Observable.just(item).observeOn(Schedulers.computation()).map(new Func1<TextPair, RemoveModel>() {
                @Override
                public RemoveModel call(TextPair textPair) {
                    List<String> tobeDeleted = new ArrayList<>();
                    String as = textPair.second;
                    if ("all".equals(textPair.first)) {
                        for (AbstractFlexibleItem item : items) {
                            if (item instanceof CargoItem) {
                                CargoItem ci = (CargoItem) item;
                                if (ci.selected) {
                                    tobeDeleted.add(ci.skuKey);
                                }
                            }
                        }
                    } else if (as != null) {
                        tobeDeleted.add(as);
                    }
                    List<String> oldCartIds = CargoStateWrapper.getInstance(getCargoWay2()).getCartIds();
                    // The saved ids are copied before removeAll, so the list returned by
                    // CargoStateWrapper is not changed here.
                    List<String> cartIds = new ArrayList<>();
                    cartIds.addAll(oldCartIds);
                    cartIds.removeAll(tobeDeleted);
                    RemoveModel removeModel = new RemoveModel();
                    removeModel.checkedIds = cartIds;
                    removeModel.removedIds = tobeDeleted;
                    TLog.loge("Category", "CARGO", "pre remove model");
                    return removeModel;
                }
            }).flatMap(new RemoveItemsFunc(RemoveItemSubscriber.this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Action1<RemoveModel>() {
                                @Override
                                public void call(RemoveModel removeModel) {
                                    TLog.loge("Category", "CARGO", "update view for removing");
                                    if (view == null) {
                                        return;
                                    }
                                    view.stopProgressDialog();
                                    // An empty removedIds means nothing was selected, so the
                                    // handler shows a toast and stops without changing the model
                                    // or reloading.
                                    if (ViewUtils2.isEmpty(removeModel.removedIds)) {
                                        view.showToast("没有选择货品删除");
                                        return;
                                    }

                                    if (!ViewUtils2.isEmpty(removeModel.removedItems)) {
                                        view.removeItems(removeModel.removedItems);
                                    }
                                    view.itemChanged();
                                    // When no rows remain, the empty list is passed to
                                    // showAllCargo so the page can show its empty state.
                                    if (ViewUtils2.isEmpty(items)) {
                                        view.showAllCargo(items);
                                    }

                                    // The edit-mode select-all flag is cleared once no cargo rows
                                    // remain, so it does not stay on for an empty cart.
                                    if (viewState.allCheckedEdit) {
                                        if (!containsType(items, CargoItem.class)) {
                                            viewState.allCheckedEdit = false;
                                        }
                                    }

                                    updateViewFromModel(removeModel.model);
                                    view.showToast("删除成功");
                                    onDataRemoved();
                                    // Reloads without resetting the poller, without a progress
                                    // dialog and without restoring checks from the wrapper.
                                    setPageState(false, false, false, false);
                                }
                            },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    TLog.loge("Category", "CARGO", "update view for failed removing");
                                    TLog.loge("Category.CARGO", "删除失败", throwable);
                                    if (view != null) {
                                        String msg = throwable.getMessage();
                                        if (throwable instanceof MtopError.Error) {
                                            msg = ((MtopError.Error) throwable).getErrorDesc().message;
                                        }
                                        view.stopProgressDialog();
                                        view.showToast("删除失败", msg);
                                    }
                                }
                            }
                    );
        }
    }

    /**
     * Returns null rather than an empty list when src is null or empty. CheckItemSubscriber treats
     * that the same as no match. keys must be non-null.
     */
    public final List<AbstractFlexibleItem> filterBySkuKeys(List<AbstractFlexibleItem> src, List<String> keys) {
        List<AbstractFlexibleItem> skuList = new ArrayList<>();
        if (src != null && !src.isEmpty()) {
            for (AbstractFlexibleItem item : src) {
                if (item instanceof CargoItem) {
                    CargoItem cargoItem = (CargoItem) item;
                    if (keys.contains(cargoItem.skuKey)) {
                        skuList.add(cargoItem);
                    }
                }
            }
        } else {
            skuList = null;
        }

        return skuList;
    }

    /**
     * allNew is true when no model has been applied yet or `items` is empty. Otherwise the model
     * counts as different only if its md5 is non-null and differs from lastMd5. Example: lastMd5
     * "x", rows present, and a new model with md5 "x" and no restore flag means nothing is rebuilt
     * or rendered. lastMd5 is updated in every case.
     */
    public void applyModel(Model model, boolean initStateFromWrapper, boolean selected) {
        boolean allNew = true;//首次进入购物车
        boolean differentModel = true;
        if (lastMd5 != null) {
            if (!ViewUtils2.isEmpty(items)) {
                allNew = false;
            }
        }

        if (!allNew) {
            differentModel = model.md5 != null && !model.md5.equals(lastMd5);
        }

        lastMd5 = model.md5;
        if (differentModel || initStateFromWrapper) {
            // Rows are built without the checkable flag, and the list contents are replaced in
            // place so the view's reference to `items` stays valid.
            List<AbstractFlexibleItem> items = buildItemList(model, false);

            this.items.clear();
            this.items.addAll(items);

            // The view is rendered at once unless the caller asked to restore checks and the
            // wrapper holds checked ids.
            if (!initStateFromWrapper || !CargoStateWrapper.getInstance(getCargoWay2()).hasCheckedId()) {
                refreshView(model, selected);
            } else {
                // Drops saved ids that no longer match any row. Example: saved a, b, c with rows
                // for a and c only leaves a and c. The survivors are then published as a
                // CargoQuery together with the current mode, and CheckItemSubscriber re-applies
                // the checks.
                List<String> oldCartIds = CargoStateWrapper.getInstance(getCargoWay2()).getCartIds();
                List<String> removingItems = new ArrayList<>();
                removingItems.addAll(oldCartIds);
                for (AbstractFlexibleItem item : this.items) {
                    if (item instanceof CargoItem) {
                        String skuKey = ((CargoItem) item).skuKey;
                        if (removingItems.contains(skuKey)) {
                            removingItems.remove(skuKey);
                        }
                    }
                }

                if (!removingItems.isEmpty()) {
                    oldCartIds.removeAll(removingItems);
                }

                if (!oldCartIds.isEmpty()) {
                    EventBus2.globalPublishSubject(CargoQuery.class).onNext(new CargoQuery(oldCartIds, viewState.mode, true, true));
                } else {
                    refreshView(model, selected);
                }
            }
        }
    }

    /**
     * Does nothing while subscriptions exist, so repeated calls from attachView and setPageState
     * do not subscribe twice. The composite has to exist before the subscribe methods run, because
     * each of them adds to it.
     */
    public void initSubscriptions() {
        if (subscriptions == null) {
            TLog.loge("Category", "CARGO", "subscription is subed");

            subscriptions = new CompositeSubscription();

            subscribeModeSwitch();

            subscribeScrollToItem();

            subscribeCheckItem();

            subscribeUpdate();

            subscribeNumChange();

            subscribeRemoveItems();

            subscribeRemoveInvalid();

            subscribeStatusUpdate();

            subscribeSettle();

            subscribeBadge();
        }
    }

    @Override
    public void refresh() {
        if (subscriptions !=null) {
            subscriptions.unsubscribe();
            subscriptions.clear();
            subscriptions = null;
            TLog.loge("Category", "CARGO", "subscription is unsubed");
        }
    }

    /**
     * Does nothing for a null model. Otherwise it copies totals and tips into viewState and
     * renders. It also posts the counts on the "cargo_badge" bus, where subscribeBadge reads kinds
     * back for the title.
     */
    public final void updateViewFromModel(Model model) {
        if (model == null) {
            return;
        }

        freeShippingTip = model.freeShippingTip;

        HashMap<String, Object> map = new HashMap<>();
        if (model.countInfo != null) {
            map.put("count", model.countInfo.allCount);
            map.put("kinds", model.countInfo.allKinds);
            map.put("amount", model.totalPrice);
            EventBus2.getInstance("cargo_badge").post2(Map.class, map);
        }

        String activityDesc = null;
        if (!ViewUtils2.isEmpty(model.activitys)) {
            Activity a = model.activitys.get(0);
            // Used only when the model has no priceTip of its own. It is the first activity's
            // description, highlighted with its params, and only once that activity is satisfied.
            if (a != null && a.satisfied && a.desc != null) {
                activityDesc = ViewUtils2.buildHighlightText(a.desc, a.params).toString();
            }
        }

        viewState.totalKinds = ViewUtils2.parseIntOrZero(model.totalKinds);
        viewState.totalCount = model.totalCount;
        viewState.totalPrice = ViewUtils2.toPlainString(model.totalPrice);
        viewState.priceTip = model.priceTip != null ? model.priceTip : activityDesc;
        viewState.model = model;
        viewState.headerTip = model.headerTip;

        // Must run before the error handling below. It sets errorMessage from the rows, and the
        // supplier-limit error code then overwrites it.
        refreshCountAndTip();

        // A model error with a message takes precedence over the header tip. The supplier-limit
        // code shows its message as errorMessage (the error bar) and clears the global tip; every
        // other error becomes the global tip.
        if (model.error != null && model.error.message != null) {
            viewState.tipType = model.error.type;
            if ("PURCASE_SUPPLIER_QUANTITY_OVER_THE_LIMIT".equals(model.error.code)) {
                viewState.globalTip = null;
                viewState.errorMessage = model.error.message;
            } else {
                viewState.globalTip = model.error.message;
                viewState.tipIsWarning = "TIP".equals(model.error.type);
            }
        } else {
            // Without an error, a non-empty header tip becomes the global tip. Its scene also
            // records a tracking event when capacity is near full or full.
            if (model.headerTip != null && !TextUtils.isEmpty(model.headerTip.message)) {
                viewState.globalTip = model.headerTip.message;
                viewState.tipIsWarning = "TIP".equals(model.headerTip.type);
                viewState.tipType = model.headerTip.type;
                if ("CARGO_CAPACITY_NEAR_FULL".equals(model.headerTip.scene)) {
                    CartTrack.trackVolumnFull01();
                } else if ("CARGO_CAPACITY_IS_FULL".equals(model.headerTip.scene)){
                    CartTrack.trackVolumnFull02();
                }
            } else {
                viewState.globalTip = null;
            }
        }
        viewState.render(view);
    }

    /**
     * cartCount sums count over every cargo row, checked or not. errorTip is the first match in
     * display order: an unhighlighted row showing error text, then a row with unavailable text,
     * then a group header with offset 3 and a subtitle. focusItem is the row it came from, for
     * view.showErrorNav.
     */
    public final void refreshCountAndTip() {
        int cartCount = 0;
        String errorTip = null;
        AbstractFlexibleItem focusItem = null;
        if (items != null) {
            for (AbstractFlexibleItem item : items) {
                if (item instanceof CargoItem) {
                    CargoItem ci = (CargoItem) item;
                    cartCount += ci.count;

                    boolean hasError = ci.errorShown && ci.errorText != null && !ci.highlighted;
                    if (errorTip == null && hasError) {
                        errorTip = ci.errorText;
                        focusItem = item;
                    }

                    boolean hasUnavailable = ci.unavailable && ci.unavailableText != null;
                    if (errorTip == null && hasUnavailable) {
                        errorTip = ci.unavailableText;
                        focusItem = item;
                    }
                }

                if (errorTip == null && item instanceof CargoGroupHeaderItem) {
                    CargoGroupHeaderItem hi = (CargoGroupHeaderItem) item;
                    if (hi.offset == 3 && hi.subtitle != null) {
                        errorTip = hi.subtitle.toString();
                        // For a header match, the subtitle is kept only for one specific
                        // sellerTag. Any other tag replaces it with a fixed message.
                        if (!"PURCASE_ALIWAREHOSE_MONEY_LACK_FREEPOST".equals(hi.sellerTag)) {
                            errorTip = "部分商品未符合下单要求，无法下单!";
                        }
                        focusItem = item;
                    }
                }
            }
        }

        viewState.errorMessage = errorTip;
        viewState.focusItem = focusItem;
        viewState.cartCount = cartCount;
    }

    /**
     * Handles FlagHolder events by setting the mode on every cargo row and its header, every group
     * header and every activity row, then redrawing the rows and re-rendering the state for that
     * mode.
     */
    public final void subscribeModeSwitch() {
        Subscription s = EventBus2.globalPublishSubject(FlagHolder.class)
                .subscribe(new Action1<FlagHolder>() {
                    @Override
                    public void call(FlagHolder holder) {
                        // 1: edit mode, 2: normal mode
                        int mode = holder.flag ? 1 : 2;
                        for (AbstractFlexibleItem item : items) {
                            if (item instanceof CargoItem) {
                                CargoItem ci = (CargoItem) item;
                                ci.mode = mode;
                                if (ci.getHeader() != null) {
                                    ci.getHeader().groupType = mode;
                                }
                            }
                            if (item instanceof CargoGroupHeaderItem) {
                                ((CargoGroupHeaderItem) item).groupType = mode;
                            }
                            if (item instanceof CargoGroupActivityItem) {
                                ((CargoGroupActivityItem) item).mode = mode;
                            }
                        }
                        if (view != null) {
                            view.itemChanged();
                            viewState.setModeAndRender(view, mode);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.loge("Category.CARGO", "模式切换失败", throwable);
                        if (view != null) {
                            view.showToast(throwable.getMessage());
                        }
                    }
                });
        subscriptions.add(s);
    }

    /**
     * Handles StringHolder events by redrawing the rows. The quantity-update failure path
     * publishes one after reverting a row's quantity.
     */
    public final void subscribeStatusUpdate() {
        Subscription s = EventBus2.globalPublishSubject(StringHolder.class)
                .subscribe(new Action1<StringHolder>() {
                    @Override
                    public void call(StringHolder holder) {
                        if (view != null) {
                            view.itemChanged();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (view != null) {
                            view.showToast("更新状态失败");
                        }
                    }
                });
        subscriptions.add(s);
    }

    /**
     * Handles EmptyState events. It collects the itemKey of every brief row on the computation
     * scheduler, deletes those ids through DeleteInvalidCargoGroupLoader on the io scheduler, then
     * removes the invalid section from `items` and from the view.
     */
    public final void subscribeRemoveInvalid() {
        Subscription s = EventBus2.globalPublishSubject(EmptyState.class)
                .observeOn(Schedulers.computation())
                .map(new Func1<EmptyState, RemoveInvalidGroupModel>() {
                    @Override
                    public RemoveInvalidGroupModel call(EmptyState state) {
                        RemoveInvalidGroupModel ret = new RemoveInvalidGroupModel();
                        if (ViewUtils2.isEmpty(items)) {
                            return ret;
                        }

                        List<String> invalidIds = new ArrayList<>();
                        for (AbstractFlexibleItem item : items) {
                            if (item instanceof CargoBriefItem) {
                                String skuKey = ((CargoBriefItem) item).itemKey;
                                if (skuKey != null) {
                                    invalidIds.add(skuKey);
                                }
                            }
                        }
                        CartTrack.trackOfferUnableDelete(invalidIds);
                        ret.invalidCartIds = invalidIds;
                        return ret;
                    }
                })
                .flatMap(new Func1<RemoveInvalidGroupModel, Observable<RemoveInvalidGroupModel>>() {
                    @Override
                    public Observable<RemoveInvalidGroupModel> call(final RemoveInvalidGroupModel model) {
                        // With no invalid ids, the model passes through with removeItems still
                        // null, and the main-thread handler shows a toast.
                        if (ViewUtils2.isEmpty(model.invalidCartIds)) {
                            return Observable.just(model);
                        }
                        // The progress dialog must be shown on the main thread, but this mapper
                        // runs on the computation scheduler, so it is scheduled on a main-thread
                        // worker.
                        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                            @Override
                            public void call() {
                                if (view != null) {
                                    view.startProgressDialog("删除无效货品中");
                                }
                            }
                        });
                        return DeleteInvalidCargoGroupLoader.delete(model.invalidCartIds)
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.computation())
                                .concatMap(new Func1<String, Observable<RemoveInvalidGroupModel>>() {
                                    @Override
                                    public Observable<RemoveInvalidGroupModel> call(String s) {
                                        model.result = s;

                                        List<AbstractFlexibleItem> removingItems = new ArrayList<>();
                                        Iterator<AbstractFlexibleItem> itr = items.iterator();

                                        while (itr.hasNext()) {
                                            AbstractFlexibleItem entry = itr.next();
                                            // Removes the brief rows, the section-end row, and
                                            // (below) the header titled "-1", which together make
                                            // up the whole invalid section.
                                            if (entry instanceof CargoBriefItem || entry instanceof CargoUnavailGroupEnd) {
                                                removingItems.add(entry);
                                                itr.remove();
                                            }

                                            if (entry instanceof CargoGroupHeaderItem) {
                                                CargoGroupHeaderItem header = (CargoGroupHeaderItem) entry;
                                                if ("-1".equals(header.getTitle())) {
                                                    removingItems.add(entry);
                                                    itr.remove();
                                                }
                                            }
                                        }
                                        model.removeItems = removingItems;
                                        return Observable.just(model);
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RemoveInvalidGroupModel>() {
                    @Override
                    public void call(RemoveInvalidGroupModel model) {
                        if (view != null) {
                            if (model.removeItems == null) {
                                view.stopProgressDialog();
                                view.showToast("没有失效商品");
                                return;
                            }
                            view.stopProgressDialog();
                            view.removeItems(model.removeItems);
                            view.itemChanged();
                            // Reloads with a reset poller and restores checks from the wrapper,
                            // without a dialog.
                            setPageState(true, true, false, false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.loge("Category.CARGO", "删除失败", throwable);
                        if (view != null) {
                            String msg = throwable.getMessage();
                            if (throwable instanceof MtopError.Error) {
                                msg = ((MtopError.Error) throwable).getErrorDesc().message;
                            }
                            view.stopProgressDialog();
                            view.showToast("删除失败", msg);
                        }
                    }
                });
        subscriptions.add(s);
    }

    /**
     * throttleLast emits at most the last event in each one-second window. Example: changing row A
     * and then row B within one window sends only B's update. The update request has a 5-second
     * timeout, and its subscription is not added to subscriptions, so refresh does not cancel it.
     */
    public final void subscribeNumChange() {
        Subscription s = EventBus2.globalPublishSubject(CargoNumPickerHandler.ItemChangedEvent.class)
                .throttleLast(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<CargoNumPickerHandler.ItemChangedEvent>() {
                    @Override
                    public void call(final CargoNumPickerHandler.ItemChangedEvent event) {
                        final CargoItem item = event.item;
                        CargoOptApiLoader.update(item.skuKey, item.selectedQty, getCargoWay2())
                                .subscribeOn(Schedulers.io()).timeout(5, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Model>() {
                                    @Override
                                    public void call(Model model) {
                                        // On success the row counts as checked in normal mode
                                        // (errorShown) and is saved in the wrapper. The CargoEntry
                                        // then goes to subscribeUpdate, which rebuilds from the
                                        // returned model.
                                        CargoStateWrapper.getInstance(getCargoWay2()).addCartId(item.skuKey);
                                        item.errorShown = true;
                                        EventBus2.globalPublishSubject(CargoEntry.class)
                                                .onNext(new CargoEntry(model, item.skuKey));
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        TLog.loge("Category.CARGO", "操作更新", throwable);
                                        // On failure the picker value goes back to the confirmed
                                        // count. A StringHolder then makes subscribeStatusUpdate
                                        // redraw the rows.
                                        item.selectedQty = item.count;

                                        EventBus2.globalPublishSubject(StringHolder.class)
                                                .onNext(new StringHolder(item.skuKey));
                                    }
                                });
                    }
                }, new Action1<Throwable>() {
                    // Errors from the subject are ignored. Under RxJava rules this subscription
                    // receives nothing after an error.
                    @Override
                    public void call(Throwable throwable) {
                        // DO NOTHING
                    }
                });
        subscriptions.add(s);
    }

    public final void subscribeBadge() {
        subscriptions.add(EventBus2.getInstance("cargo_badge").subscribe3(Map.class,
                new DefaultErrorSubscriber<Map>() {
            @Override
            public void onNext(Map tag) {
                super.onNext(tag);
                // A missing kinds value sets 0. Any exception, such as from a non-numeric value,
                // is swallowed, and cartKinds and the title then stay as they were.
                try {
                    Object val = tag.get("kinds");
                    if (val != null) {
                        viewState.cartKinds = Integer.parseInt(val.toString());
                    } else {
                        viewState.cartKinds = 0;
                    }
                    view.updateTitle("进货单", viewState.cartKinds);
                } catch (Exception e) {
                }
            }
        }));
    }

    /**
     * Builds the settlement payload from the saved cart ids. Ids without a matching row are
     * skipped. An empty goods list shows a toast instead of navigating.
     */
    public final void subscribeSettle() {
        Subscription s = EventBus2.getInstance(view).subscribe3(Placeholder.class, new DefaultErrorSubscriber<Placeholder>() {
            @Override
            public void onNext(Placeholder o) {
                super.onNext(o);

                if (view == null) {
                    return;
                }

                JSONObject jo = new JSONObject();
                JSONObject param = new JSONObject();
                jo.put("service", "orderMutilViewService");
                jo.put("param", param);
                param.put("client", "wireless");
                JSONArray goodsParams = new JSONArray();
                List<String> cartIds = CargoStateWrapper.getInstance(getCargoWay2()).getCartIds();
                for (String key : cartIds) {
                    CargoItem item = findCargoItem(items, key);
                    if (item != null) {
                        JSONObject goodsParam = new JSONObject();
                        goodsParam.put("cartId", item.skuKey);
                        goodsParam.put("offerId", item.offerId);
                        if (item.remark != null) {
                            goodsParam.put("specId", item.remark);
                        }
                        // An unset picker value falls back to the confirmed count. Example:
                        // selectedQty 0 and count 3 send quantity 3.
                        int quantity = item.selectedQty > 0 ? item.selectedQty : item.count;
                        goodsParam.put("quantity", quantity);
                        goodsParam.put("flow", "retail");

                        goodsParams.add(goodsParam);
                    }
                }
                if (goodsParams.isEmpty()) {
                    view.showToast("请选择商品");
                } else {
                    param.put("goodsParams", goodsParams);
                    view.navToSettlePage(jo.toJSONString());
                }
            }

            @Override
            public void onError(Throwable e) {
                TLog.loge("Category.CARGO", "failed to settled", e);
                if (view != null) {
                    view.showToast("结算失败，请重试");
                }
            }
        });
        subscriptions.add(s);
    }

    /**
     * Handles TextPair events with a RemoveItemSubscriber, which deletes the selected rows or a
     * single cart id.
     */
    public final void subscribeRemoveItems() {
        Subscription s = EventBus2.globalPublishSubject(TextPair.class)
                .subscribe(new RemoveItemSubscriber());
        subscriptions.add(s);
    }

    /**
     * Handles NameHolder events. The name is matched against group header keys, and a null or
     * empty name, or no matching header, does nothing.
     */
    public final void subscribeScrollToItem() {
        Subscription s = EventBus2.getInstance(view).subscribe3(NameHolder.class,
                new DefaultErrorSubscriber<NameHolder>() {
                    @Override
                    public void onNext(NameHolder tag) {
                        super.onNext(tag);

                        if (tag == null || TextUtils.isEmpty(tag.name)) {
                            return;
                        }

                        AbstractFlexibleItem header = findGroupHeader(tag.name);
                        if (header != null) {
                            view.scrollerToItem(header);
                        }
                    }
                });
        subscriptions.add(s);
    }

    /**
     * Each CargoQuery on the global subject goes to a CheckItemSubscriber, which chooses the rows
     * and applies the check.
     */
    public final void subscribeCheckItem() {
        Subscription s = EventBus2.globalPublishSubject(CargoQuery.class).subscribe(new CheckItemSubscriber());
        subscriptions.add(s);
    }

    /**
     * Rebuilds rows from the updated model, then re-checks the changed item in non-edit mode
     * (pageSize 2) with errorShown. The error handler takes the message from MtopError.Error when
     * it is one, else from the throwable itself.
     */
    public final void subscribeUpdate() {
        Subscription s = EventBus2.globalPublishSubject(CargoEntry.class).subscribe(new Action1<CargoEntry>() {
            @Override
            public void call(final CargoEntry entry) {
                final Model model = entry.model;
                // The returned list is discarded. The model's rows reach `items` only through the
                // rows buildItems reuses and relinks.
                buildItems(model);

                CargoItem item = findCargoItem(items, entry.tag);
                if (item != null) {
                    applyCheckedState(Arrays.asList((AbstractFlexibleItem) item), 2, true);
                }

                if (view != null) {
                    view.itemChanged();
                    updateViewFromModel(model);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                TLog.loge("Category.CARGO", "更新失败", throwable);
                if (view != null) {
                    view.showToast("更新错误", throwable instanceof MtopError.Error ? ((MtopError.Error) throwable).getErrorDesc().message : throwable.getMessage());
                }
            }
        });
        subscriptions.add(s);
    }

    /**
     * The tracking hit is sent before the login check, so every call is counted. A logged-out call
     * returns before subscribing or querying, and firstQuery stays true. The callbacks capture
     * this call's flags, so applyModel uses the flags of the most recent call.
     */
    @Override
    public void setPageState(final boolean spinCursorOnBackground, final boolean initStateFromWrapper, boolean showDialog, final boolean selected) {
        PageTracker.HitBuilder builder = PageTracker.newCustomHit("LST_Page_ShoppingCart");
        builder.setControlName("request_query");
        builder.send2();
        if (!ServiceManager.getOrCreate(UserManager.class).isLogin()) {
            return;
        }
        initSubscriptions();

        // Resets the poller before the new source is set.
        if (spinCursorOnBackground) {
            modelLoader.reset();
        }

        if (showDialog && view != null) {
            view.startProgressDialog("");
        }

        Observable<Model> observable = CargoOptApiLoader.query(firstQuery, getCargoWay2(), true);

        modelLoader.setSource(observable);


        modelLoader.setOnNetworkType(new Action1<String>() {
            @Override
            public void call(String arg) {
                if (view != null) {
                    view.showLoading("加载中");
                }
            }
        });

        modelLoader.setOnSuccess(new Action1<Model>() {
            @Override
            public void call(Model model) {
                applyModel(model, initStateFromWrapper, selected);
            }
        });
        modelLoader.setOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                PageTracker.HitBuilder builder = PageTracker.newCustomHit("LST_Page_ShoppingCart");
                builder.setControlName("request_query_error");
                String msg = "";
                if (throwable != null && throwable.getMessage() != null) {
                    msg = throwable.getMessage();
                }
                builder.putProperty("error", msg);
                builder.send2();
                TLog.loge("Category.CARGO", "加载失败", throwable);

                if (view == null) {
                    return;
                }

                MtopError.ErrorDesc desc;
                if (throwable instanceof MtopError.Error) {
                    desc = ((MtopError.Error) throwable).getErrorDesc();
                    desc.setImageRes(com.alibaba.wireless.lst.page.category.R.drawable.lst_dataerror);
                } else {
                    desc = new MtopError.ErrorDesc();
                    desc.setCode("UNKOWN_ERROR");
                    desc.setMessage("页面出现异常");
                    desc.setImageRes(com.alibaba.wireless.lst.page.category.R.drawable.lst_dataerror);
                }
                // With no rows on screen, the error is shown full page, either with a jump link
                // when the description has both a jump URL and title, or with a reload action.
                // With rows already on screen, only a toast is shown.
                if (ViewUtils2.isEmpty(items)) {
                    if (!TextUtils.isEmpty(desc.jumpUrl) && !TextUtils.isEmpty(desc.jumpTitle)) {
                        view.showNetResult(desc.jumpMessage, desc.imageRes);
                        view.clickToPage(desc.jumpTitle, desc.jumpUrl);
                    } else {
                        view.showNetResult(desc.message, desc.imageRes);
                        view.clickToReload();
                    }
                } else {
                    view.showToast(desc.message);
                }
                view.stopRefresh();
            }
        });
        modelLoader.setOnTimeout(new Action1<String>() {
            @Override
            public void call(String arg) {
                PageTracker.HitBuilder builder = PageTracker.newCustomHit("LST_Page_ShoppingCart");
                builder.setControlName("request_query_timeout");
                builder.send2();

                if (view == null) {
                    return;
                }

                // A timeout is shown full page only when there are no rows. Otherwise the current
                // rows stay and only the refresh indicator stops.
                if (ViewUtils2.isEmpty(items)) {
                    MtopError.ErrorDesc errorDesc = MtopError.ofCode("FAIL_SYS_SERVICE_TIMEOUT");
                    if (errorDesc != null) {
                        view.showNetResult(errorDesc.message, errorDesc.imageRes);
                    }
                    view.clickToReload();
                }
                view.stopRefresh();
            }
        });
        modelLoader.start();

        firstQuery = false;
    }

    /**
     * Renders the model with selected false, so the edit-mode exit in refreshView can only happen
     * when the list is empty.
     */
    public final void refreshAfterCheck(Model model) {
        TLog.logd("Category", "CARGO", "check item after refresh");
        refreshView(model, false);
        TLog.logd("Category", "CARGO", "checked item after refresh");
    }

    /**
     * Does nothing after destroy. It renders the rows and state and stops every progress
     * indicator. An empty list, or edit mode with selected set, publishes FlagHolder(false), which
     * subscribeModeSwitch turns into normal mode.
     */
    public final void refreshView(Model model, boolean selected) {
        if (view == null) {
            return;
        }

        view.showAllCargo(items);
        view.itemChanged();
        updateViewFromModel(model);

        view.stopProgressDialog();
        view.stopRefresh();
        view.renderFinished();

        if (ViewUtils2.isEmpty(items) ||
                (viewState.mode == 1 && selected)) {
            EventBus2.globalPublishSubject(FlagHolder.class).onNext(new FlagHolder(false));
        }
    }

    /**
     * Only the row at index 0 gets the header; every other sectionable row has its header set to
     * null. For each cargo row it also sets status, widthMode and the unavailable text so rows
     * read as runs per offer and per activity. idx counts every row, so idx - 1 is always the row
     * just before.
     */
    public final void linkGroupHeader(List<AbstractFlexibleItem> items, CargoGroupHeaderItem header) {
        int idx = 0;
        long lastOffer = 0;
        CargoItem lastItem = null;

        Map<Long, String> strMap = new HashMap<>();
        for (AbstractFlexibleItem item : items) {
            CargoGroupHeaderItem h = idx == 0 ? header : null;
            if (item instanceof ISectionable) {
                ((ISectionable) item).setHeader(h);
            }

            if (item instanceof CargoItem) {
                final CargoItem ci = (CargoItem) item;
                lastItem = ci;
                // Rows inside an activity start with status 2 and others with -1. Run ends lower
                // these values below.
                if (ci.seed > 0) {
                    ci.status = 2;
                } else {
                    ci.status = -1;
                }

                ci.unavailable = false;
                // Only checkable rows default to widthMode 2. The first checked row of an offer
                // with unavailable text records that text for the whole offer.
                if (ci.checkable) {
                    ci.widthMode = 2;
                    if (ci.errorShown && ci.unavailableText != null &&
                            strMap.get(ci.offerId) == null) {
                        strMap.put(ci.offerId, ci.unavailableText);
                    }
                } else {
                    ci.widthMode = 1;
                }

                long offer = ci.offerId;
                // When the offer changes, the previous row ends its run with widthMode 1. If it
                // was seeded with a different activity, its status also drops to 0.
                if (lastOffer > 0 && offer != lastOffer) {
                    // offer changed: update the previous item
                    final AbstractFlexibleItem lastItem2 = items.get(idx - 1);
                    if (lastItem2 instanceof CargoItem) {
                        final CargoItem ci2 = (CargoItem) lastItem2;
                        ci2.widthMode = 1;

                        if (ci2.seed > 0 && ci2.seed != ci.seed) {
                            ci2.status = 0;
                        }
                    }
                }
                lastOffer = offer;
            }

            // A row just before an activity header ends its run, whatever its seed.
            if (item instanceof CargoGroupActivityItem && idx > 0) {
                final AbstractFlexibleItem lastItem2 = items.get(idx - 1);
                if (lastItem2 instanceof CargoItem) {
                    final CargoItem ci2 = (CargoItem) lastItem2;
                    ci2.status = 0;
                    ci2.widthMode = 1;
                }
            }

            idx++;
        }

        // Every row of a recorded offer is marked unavailable, but the text stays only on the
        // first row of each consecutive run. Example: rows r1 and r2 of offer 7 with text t give
        // r1 the text t and r2 a null text.
        if (!strMap.isEmpty()) {
            Iterator<AbstractFlexibleItem> itr = items.iterator();
            lastOffer = 0;
            while (itr.hasNext()) {
                AbstractFlexibleItem item = itr.next();
                if (item instanceof CargoItem) {
                    CargoItem ci = (CargoItem) item;
                    if (strMap.get(ci.offerId) != null) {
                        ci.unavailable = true;
                        ci.unavailableText = strMap.get(ci.offerId);
                        if (lastOffer == ci.offerId) {
                            ci.unavailableText = null;
                        }
                        lastOffer = ci.offerId;
                    } else {
                        lastOffer = 0;
                    }
                }
            }
        }

        // The last cargo row always gets widthMode 0, and its status drops to 0 if it is seeded.
        if (lastItem != null) {
            if (lastItem.seed > 0) {
                lastItem.status = 0;
            }
            lastItem.widthMode = 0;
        }
    }

    /**
     * Sets each given row to clear, then recomputes every group and activity header from the rows
     * under it. pageSize chooses the flag pair (see checkedOf) and is stored as viewState.mode.
     */
    public final void applyCheckedState(List<AbstractFlexibleItem> models, int pageSize, boolean clear) {
        for (AbstractFlexibleItem item : models) {
            setChecked(item, pageSize, clear);
        }

        // check group
        Boolean last = null;
        CargoGroupHeaderItem lastGroupHeader = null;

        long lastActivityId = -1;
        Boolean actLast = null;
        CargoGroupActivityItem laHeader = null;

        String lastGroupId = null;

        boolean someSelected = false;
        boolean someDeselect = false;

        for (AbstractFlexibleItem item : items) {
            if (!((item instanceof CargoItem) || (item instanceof CargoGroupHeaderItem) || (item instanceof CargoGroupActivityItem))) {
                continue;
            }
            final String groupId = ((Titled) item).getTitle();

            // A group header is checked only when its group had cargo rows and all of them were
            // checked. Example: rows true then false give last false, so the header is unchecked;
            // a header with no rows also ends unchecked.
            if (lastGroupId != null && !lastGroupId.equals(groupId)) {
                if (lastGroupHeader != null) {
                    if (last != null && !last) {
                        setChecked(lastGroupHeader, pageSize, false);
                    } else if (last != null) {
                        setChecked(lastGroupHeader, pageSize, true);
                    } else {
                        setChecked(lastGroupHeader, pageSize, false);
                    }
                }
                lastGroupHeader = null;
                last = null;
            }

            if (item instanceof CargoGroupActivityItem) {
                long aid = ((CargoGroupActivityItem) item).offerId;
                // An activity header is settled when a different activity id appears, not at a
                // group boundary. The last one is settled after the loop.
                if (lastActivityId > 0 && lastActivityId != aid) {
                    if (laHeader != null) {
                        if (actLast != null && !actLast) {
                            setChecked(laHeader, pageSize, false);
                        } else if (actLast != null) {
                            setChecked(laHeader, pageSize, true);
                        } else {
                            setChecked(laHeader, pageSize, false);
                        }
                    }
                    laHeader = null;
                    actLast = null;
                }
                lastActivityId = aid;
            }

            if (item instanceof CargoGroupHeaderItem) {
                lastGroupHeader = ((CargoGroupHeaderItem) item);
            } else if (item instanceof CargoGroupActivityItem) {
                laHeader = ((CargoGroupActivityItem) item);
            } else {
                Boolean checked = checkedOf(item, pageSize);
                if (Boolean.TRUE.equals(checked)) {
                    someSelected = true;
                    // A row seeded with the current activity updates both the activity and group
                    // accumulators. Any other row updates only the group accumulator.
                    if (item instanceof CargoItem && ((CargoItem) item).seed == lastActivityId && lastActivityId > 0) {
                        actLast = (actLast == null ? true : actLast) && true;
                        last = (last == null ? true : last) && true;
                    } else {
                        last = (last == null ? true : last) && true;
                    }
                } else if (Boolean.FALSE.equals(checked)) {
                    someDeselect = true;
                    if (item instanceof CargoItem && ((CargoItem) item).seed == lastActivityId && lastActivityId > 0) {
                        actLast = (actLast == null ? true : actLast) && false;
                        last = (last == null ? true : last) && false;
                    } else {
                        last = false;
                    }
                }
            }

            lastGroupId = groupId;
        }

        if (lastGroupHeader != null) {
            if (last != null && !last) {
                setChecked(lastGroupHeader, pageSize, false);
            } else if (last != null) {
                setChecked(lastGroupHeader, pageSize, true);
            } else {
                setChecked(lastGroupHeader, pageSize, false);
            }
        }

        if (laHeader != null) {
            if (actLast != null && !actLast) {
                setChecked(laHeader, pageSize, false);
            } else if (actLast != null) {
                setChecked(laHeader, pageSize, true);
            } else {
                setChecked(laHeader, pageSize, false);
            }
        }

        // Select-all is on only when at least one row is checked and none is unchecked. It is
        // stored in the edit or normal flag according to pageSize.
        if (someSelected && !someDeselect) {
            if (pageSize == 1) {
                viewState.allCheckedEdit = true;
            } else {
                viewState.allChecked = true;
            }
        } else {
            if (pageSize == 1) {
                viewState.allCheckedEdit = false;
            } else {
                viewState.allChecked = false;
            }
        }

        viewState.mode = pageSize;
    }

    /**
     * pageSize 1 reads the edit flags (selected, defaultChecked, defaultSelected). Any other value
     * reads the normal flags (errorShown, checkedState, selected). Rows of other types return
     * null, so they never affect a roll-up.
     */
    public final Boolean checkedOf(AbstractFlexibleItem item, int pageSize) {
        Boolean selected = null;
        if (item instanceof CargoItem) {
            if (pageSize == 1) {
                selected = ((CargoItem) item).selected;
            } else {
                selected = ((CargoItem) item).errorShown;
            }
        }

        if (item instanceof CargoGroupHeaderItem) {
            if (pageSize == 1) {
                selected = ((CargoGroupHeaderItem) item).defaultChecked;
            } else {
                selected = ((CargoGroupHeaderItem) item).checkedState;
            }
        }

        if (item instanceof CargoGroupActivityItem) {
            if (pageSize == 1) {
                selected = ((CargoGroupActivityItem) item).defaultSelected;
            } else {
                selected = ((CargoGroupActivityItem) item).selected;
            }
        }

        return selected;
    }

    /**
     * Mirror of checkedOf: it writes the same flag that checkedOf reads for that pageSize. Rows of
     * other types are left unchanged.
     */
    public final void setChecked(AbstractFlexibleItem item, int pageSize, boolean selected) {
        if (item instanceof CargoItem) {
            if (pageSize == 1) {
                ((CargoItem) item).selected = selected;
            } else {
                ((CargoItem) item).errorShown = selected;
            }
        }

        if (item instanceof CargoGroupHeaderItem) {
            if (pageSize == 1) {
                ((CargoGroupHeaderItem) item).defaultChecked = selected;
            } else {
                ((CargoGroupHeaderItem) item).checkedState = selected;
            }
        }

        if (item instanceof CargoGroupActivityItem) {
            if (pageSize == 1) {
                ((CargoGroupActivityItem) item).defaultSelected = selected;
            } else {
                ((CargoGroupActivityItem) item).selected = selected;
            }
        }
    }

    /**
     * Returns the first cargo row whose skuKey equals key, or null for a null or empty list or
     * when nothing matches. Every cargo row must have a non-null skuKey.
     */
    public CargoItem findCargoItem(List<AbstractFlexibleItem> items, String key) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        for (AbstractFlexibleItem item : items) {
            if (!(item instanceof CargoItem)) {
                continue;
            }
            CargoItem cargoItem = (CargoItem) item;
            if (cargoItem.skuKey.equals(key)) {
                return cargoItem;
            }
        }
        return null;
    }

    /**
     * Opens a new freight dialog with the given tip, using the presenter's context and view.
     */
    public final void showFreight(Model.FreeShipingTip freeShipingTip){
        new FreightDialog().showFreightDialog(context,freeShipingTip,view);
    }

    public CartView getView() {
        return view;
    }

    /**
     * Chooses the CargoStateWrapper instance and the way passed to the loaders. This class always
     * returns PURCHASECARGO, but subclasses can override it because it is not final.
     */
    public CargoWayEnum getCargoWay2() {
        return CargoWayEnum.PURCHASECARGO;
    }

    /**
     * Each constant carries the way string it was built with. setCargoWay changes that value on
     * the shared constant for every user in the process.
     */
    public enum CargoWayEnum{
        PURCHASECARGO("CART"),
        RECOMMANDCARGO("RECOMMENDATION_CART")
        ;
        public String cargoWay;
        CargoWayEnum(String cargoWay) {
            this.cargoWay = cargoWay;
        }
        public String getCargoWay() {
            return cargoWay;
        }
        public void setCargoWay(String cargoWay) {
            this.cargoWay = cargoWay;
        }
    }

    /**
     * Totals, tips and check flags collected by the presenter for the view. mode 1 renders edit
     * mode, and any other value renders normal mode.
     */
    public static class CargoViewState {
        public int mode;
        public boolean allChecked;
        public boolean allCheckedEdit;

        public int totalKinds;
        public int totalCount;
        public String totalPrice;
        public String priceTip;
        public boolean initialized;
        public String errorMessage;
        public String globalTip;
        public boolean tipIsWarning;
        public String tipType;
        public int cartKinds; // 进货单货品总数
        public int cartCount;

        public AbstractFlexibleItem focusItem;
        public Model model;
        public HeaderTip headerTip;

        public void setModeAndRender(CartView view, int mode) {
            this.mode = mode;
            render(view);
        }

        /**
         * Shows the edit-mode select-all flag in mode 1 and the normal flag otherwise. Does
         * nothing after destroy.
         */
        public void updateCheckAll(CartView view) {
            if (view == null) {
                return;
            }
            if (mode == 1) {
                view.updateCheckAllStatus(allCheckedEdit);
            } else {
                view.updateCheckAllStatus(allChecked);
            }
        }

        /**
         * Edit mode hides the totals and shows edit labels and the batch-delete action. Normal
         * mode shows totals, the error bar or the reduce view, and the settle action. Both modes
         * then show or hide the global tip.
         */
        public void render(CartView view) {
            if (view == null) {
                return;
            }

            String action, editLabel;

            if (mode == 1) {
                view.hideTotalDesc();
                view.updateTitle("进货单", cartKinds);
                view.updateCheckAllStatus(allCheckedEdit);
                view.setEditAction(true);

                view.showTotalReduceView(model);

                editLabel = "完成";
                action = "批量删除";
            } else {
                // Settlement is enabled only with no error and a positive total. Example:
                // totalCount 2 and no error give true; any errorMessage gives false even if the
                // count is above 0.
                boolean hasCheckedCargo = errorMessage == null && totalCount > 0;
                view.setTotal(totalKinds, totalCount, totalPrice, priceTip);
                view.updateCheckAllStatus(allChecked);
                view.updateTitle("进货单", cartKinds);

                if (!TextUtils.isEmpty(errorMessage)) {
                    view.showErrorNav(errorMessage, focusItem);
                } else {
                    view.showTotalReduceView(model);
                }

                // 激活服务端的ABTEST
                if (model != null && !TextUtils.isEmpty(model.dataTracks)) {
                    // Activates server-side A/B tests with the model's dataTracks whenever normal
                    // mode renders and dataTracks is non-empty.
                    UTABTest.activateServer(model.dataTracks);
                }

                view.setNormalAction(hasCheckedCargo);

                CartTrack.trackUpdateShoppingCart(totalKinds, totalCount, totalPrice, errorMessage, hasCheckedCargo);

                action = "结算";
                editLabel = "编辑";
            }
            view.setModeName(editLabel);
            view.setActionName(action);

            if (globalTip == null) {
                view.hideGlobalTip();
            } else {
                view.showGlobalTip(globalTip, tipIsWarning, tipType);
            }
        }
    }
}
