/*
 * Drives the purchase preset screen. query2 loads the presets for a record id. Check events from
 * rows or from the select-all control update the checked ids and send them to the server for a
 * recheck, and addToCart submits the checked presets that have no error. init must run first,
 * because it stores the record id and subscribes on the event bus keyed by this presenter, the
 * same key PresetItem rows post to. presets, presetsById, checkedIds and result are shared by all
 * callbacks; refreshPresets rebuilds rows and checkedIds from the presets' flags, and
 * updateSummary reads the result stored by query2.
 */
package preset.purchase;

import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.preset.PurchaseRequest;
import com.alibaba.wireless.lst.page.preset.pojo.PresetRecordCheckParam;
import com.alibaba.wireless.lst.page.preset.pojo.PresetRecordPushParam;
import com.alibaba.wireless.lst.page.preset.pojo.PurchasePreset;
import com.alibaba.wireless.lst.page.preset.pojo.PurchasePresetResult;
import com.alibaba.wireless.net.NetError;

import app.event2.EventBus2;
import app.tracking2.PageTracker;
import app.rx.DefaultErrorSubscriber;
import app.service2.Services;
import app.feedback.DialogUtils2;
import app.util2.CollectionUtils;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PurchasePresenterImpl implements PurchasePresenter {

    private PurchaseView view;

    private String recordId;

    /**
     * These are kept as separate groups so that triggerCheck can cancel a pending check alone,
     * without touching query or add-to-cart requests or the event subscriptions.
     */
    private CompositeSubscription requestSubscriptions = new CompositeSubscription();
    private CompositeSubscription checkSubscriptions = new CompositeSubscription();
    private CompositeSubscription eventSubscriptions = new CompositeSubscription();

    // for result
    private Map<String, PurchasePreset> presetsById = new HashMap<>();
    /**
     * Holds the current row order. query2 replaces it with a copy of the server list, and
     * mergeResult swaps entries in place.
     */
    private List<PurchasePreset> presets = new LinkedList<>();
    /**
     * The ids sent with each check request. refreshPresets rebuilds this set from the presets'
     * checked flags.
     */
    private Set<String> checkedIds = new HashSet<>();

    /**
     * The last query result. Each check response replaces its checkedSummary, and that summary
     * drives the summary bar.
     */
    private PurchasePresetResult result;


    public PurchasePresenterImpl(PurchaseView view) {
        this.view = view;
    }

    @Override
    public void init(String recordId) {
        // Every later request sends this id: the query, the check and the add-to-cart request.
        this.recordId = recordId;

        eventSubscriptions.add(
                EventBus2.getInstance(this)
                        .subscribe3(PresetCheckEvent.class, new DefaultErrorSubscriber<PresetCheckEvent>() {
                            @Override
                            public void onNext(PresetCheckEvent action) {
                                // Events without a preset are ignored. Otherwise the model flag
                                // and checkedIds change together before the recheck is sent.
                                if (action.preset != null) {
                                    action.preset.checked = action.checked;
                                    if (action.checked) {
                                        checkedIds.add(action.preset.id);
                                    } else {
                                        checkedIds.remove(action.preset.id);
                                    }
                                    // 更新信息
                                    triggerCheck();
                                }
                            }
                        }));

        eventSubscriptions.add(
                EventBus2.getInstance(this)
                        .subscribe3(AllCheckEvent.class, new DefaultErrorSubscriber<AllCheckEvent>() {
                            @Override
                            public void onNext(AllCheckEvent action) {
                                // Clearing unchecks every preset. Selecting all marks every preset
                                // checked, but it adds only the ids of presets whose error is
                                // null.
                                if (!action.checked) {
                                    checkedIds.clear();
                                    // 去除所有状态
                                    for (PurchasePreset p : presets) {
                                        p.checked = false;
                                    }
                                } else {
                                    // 将推荐商品全部设置为选中状态
                                    for (PurchasePreset p : presets) {
                                        p.checked = true;
                                        // 失效的推荐商品不需要被加购
                                        if (p.error == null) {
                                            checkedIds.add(p.id);
                                        }
                                    }
                                }
                                // Rows are rebuilt so their check boxes show the new flags before
                                // the recheck request goes out.
                                refreshPresets();
                                triggerCheck();
                            }
                        })
        );
    }

    @Override
    public void query2() {
        requestSubscriptions.add(
                Services.getNetService()
                        .createRequest(PurchaseRequest.class)
                        .query(recordId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultErrorSubscriber<PurchasePresetResult>() {
                            @Override
                            public void onNext(PurchasePresetResult result) {
                                // A null body is reported as a query error, and the earlier
                                // presets and result stay as they were.
                                if (result == null) {
                                    view.queryError("\u6570\u636e\u5f02\u5e38");
                                    return;
                                }
                                if (result.model != null && result.model.header != null) {
                                    view.showTitle(result.model.header.tip);
                                }
                                // The result is stored even when there are no presets; in that
                                // case the rows are not refreshed at all.
                                PurchasePresenterImpl.this.result = result;
                                if (result.model != null && !CollectionUtils.isEmptyCollection(result.model.presets)) {
                                    // The list is copied into an ArrayList, so mergeResult can
                                    // replace entries by index without changing the response's own
                                    // list.
                                    presets = new ArrayList<>(result.model.presets);
                                    refreshPresets();
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                // A NetError shows the server's message, and any other failure
                                // shows a fixed message.
                                if (t instanceof NetError) {
                                    view.queryError(((NetError) t).retMsg);
                                } else {
                                    view.queryError("\u7f51\u7edc\u5f02\u5e38");
                                }
                            }
                        })
        );
    }

    @Override
    public void addToCart() {
        // With no presets loaded, no request is made and no dialog is shown.
        if (CollectionUtils.isEmptyCollection(presets)) {
            return;
        }

        PresetRecordPushParam param = new PresetRecordPushParam();
        param.recordId = recordId;
        param.items = new ArrayList<>();
        // Only presets that are checked and have a null error are sent. Each one carries the
        // preset's id, from, offerId, quantity and specId.
        for (PurchasePreset p : presets) {
            if (p.checked) {
                if (p.error != null) {
                    continue;
                }
                PresetRecordPushParam.PushParamItem item = new PresetRecordPushParam.PushParamItem();
                item.presetId = p.id;
                item.from = p.from;
                item.offerId = p.offerId;
                item.quantity = p.quantity;
                item.specId = p.specId;
                param.items.add(item);
            }
        }

        // Both callbacks dismiss this dialog, so success and failure each end the loading state.
        final Dialog dialog = DialogUtils2.showLoading(view.attachActivity());
        dialog.show();

        requestSubscriptions.add(
                Services.getNetService()
                        .createRequest(PurchaseRequest.class)
                        .addToCargo(JSON.toJSONString(param))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultErrorSubscriber<JSONObject>() {
                            @Override
                            public void onNext(JSONObject o) {
                                view.addToCargoResult(true, "\u6240\u9009\u5546\u54c1\u5df2\u6210\u529f\u52a0\u5165\u8fdb\u8d27\u5355");
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(Throwable t) {
                                view.addToCargoResult(false, "\u5546\u54c1\u52a0\u8d2d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                                dialog.dismiss();
                            }
                        })
        );
    }

    @Override
    public void destroy() {
        if (requestSubscriptions != null) {
            requestSubscriptions.unsubscribe();
        }
        if (eventSubscriptions != null) {
            eventSubscriptions.unsubscribe();
        }
        if (checkSubscriptions != null) {
            checkSubscriptions.unsubscribe();
        }
        // Unregisters the bus keyed by this presenter, which is the key init subscribed on and
        // rows posted to.
        EventBus2.unregister(this);
    }

    private void triggerCheck() {
        // The request carries the whole current checkedIds set, not just the change. For example,
        // checking B while A is already checked sends both A and B.
        PresetRecordCheckParam param = new PresetRecordCheckParam();
        param.recordId = recordId;
        param.checkItems = new LinkedList<>();
        param.checkItems.addAll(checkedIds);

        // 取消上一次未完成的勾选请求
        if (checkSubscriptions.hasSubscriptions()) {
            // A CompositeSubscription that has been unsubscribed cancels anything added to it
            // later, so a fresh one replaces it before the new request is added.
            checkSubscriptions.unsubscribe();
            checkSubscriptions = new CompositeSubscription();
        }
        checkSubscriptions.add(
                Services.getNetService()
                        .createRequest(PurchaseRequest.class)
                        .check(JSON.toJSONString(param))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultErrorSubscriber<PurchasePresetResult>() {
                            @Override
                            public void onNext(PurchasePresetResult result) {
                                // On success, the returned presets and summary are merged into
                                // local state before the rows are redrawn.
                                super.onNext(result);
                                mergeResult(result);
                                refreshPresets();
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                // On failure, the rows and summary are redrawn from the local
                                // flags and from the last stored summary.
                                view.checkError("\u52fe\u9009\u5931\u8d25");
                                refreshPresets();
                            }
                        })
        );
    }

    /**
     * 刷新
     */
    private void refreshPresets() {
        // When presets is empty, no rows are shown and checkedIds is left as it is, but the
        // tracking hit and the summary update still run.
        List<AbstractFlexibleItem> items = new ArrayList<>();
        if (!CollectionUtils.isEmptyCollection(presets)) {
            // checkedIds is rebuilt from the flags, and presetsById is refreshed for each current
            // preset so that mergeResult can find these exact objects later.
            checkedIds.clear();
            for (PurchasePreset p : presets) {
                PresetItem item = new PresetItem(this, p);
                presetsById.put(p.id, p);
                items.add(item);
                if (p.checked) {
                    checkedIds.add(p.id);
                }
            }
            view.show(items);
        }
        if (PageTracker.findCurrentPage() != null) {
            PageTracker.HitBuilder builder = PageTracker.newExposeHit(PageTracker.findCurrentPage().pageName);
            builder.setSpm(PageTracker.findCurrentPage().getSpm());
            builder.setControlName("offer");
            // The exposure hit lists every preset with its position; ids a and b give the objs
            // value "a.1.0;b.1.1;".
            builder.putProperty("spm-cnt", PageTracker.findCurrentPage().getSpm() + ".offer.1");
            builder.putProperty("objs", buildPresetIds(presets));
            builder.putProperty("obj_type", "offer");
            builder.send2();
        }
        updateSummary();
    }

    private void updateSummary() {
        // The summary and the select-all state are pushed only when the summary has a price. The
        // price is formatted the same way as in the rows, so 25.00 shows as "25".
        if (result.model != null && result.model.checkedSummary != null && result.model.checkedSummary.price != null) {
            view.checkSummary(result.model.checkedSummary.price.stripTrailingZeros().toPlainString(), String.valueOf(result.model.checkedSummary.quantity),
                    String.valueOf(result.model.checkedSummary.kind), hasCheckedQuantity());
            view.allCheck(isAllChecked());
        }
    }

    private String buildPresetIds(List<PurchasePreset> presets) {
        String result = "";
        if (CollectionUtils.isEmptyCollection(presets)) {
            return result;
        }
        for (int i = 0; i < presets.size(); i++) {
            result = result + presets.get(i).id + ".1." + i + ";";
        }
        return result;
    }

    private boolean isAllChecked() {
        // Presets with an error are skipped, so the list counts as all checked once every valid
        // preset is checked; an empty list also returns true.
        for (PurchasePreset p : presets) {
            if (p.checked || p.error != null) {
                continue;
            }
            return false;
        }
        return true;
    }

    private boolean hasCheckedQuantity() {
        // This is true only when the summary quantity is present and above zero; a missing level
        // at any point gives false.
        return result != null && result.model != null && result.model.checkedSummary != null &&
                result.model.checkedSummary.quantity != null && result.model.checkedSummary.quantity > 0;
    }

    /**
     * 用来合并接口, presets和summary中的结果
     */
    private void mergeResult(PurchasePresetResult result) {
        // Each returned preset takes the place of the local one with the same id. The old object
        // is found through presetsById and its position through indexOf, so the row order stays
        // the same and presets missing from the response keep their old state.
        if (result != null && result.model != null) {
            if (result.model.presets != null) {
                for (PurchasePreset p : result.model.presets) {
                    PurchasePreset old = presetsById.get(p.id);
                    int index = presets.indexOf(old);
                    presets.set(index, p);
                }
            }
            if (result.model != null) {
                // The summary always comes from the latest check response, even a null one, in
                // which case updateSummary pushes nothing.
                this.result.model.checkedSummary = result.model.checkedSummary;
            }
        }
    }
}
