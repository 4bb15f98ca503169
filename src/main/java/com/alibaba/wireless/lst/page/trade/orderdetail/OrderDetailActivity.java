/*
 * Shows one group order, chosen by the groupId query parameter of the launching intent, as a
 * scrolling list with a bottom bar of operation buttons and a collapsible promotion summary.
 * onCreate sets up the views, the presenter and the event-bus subscriptions. It then hands any
 * cached model to the presenter and requests fresh data. The presenter answers through the
 * OrderDetailCallback methods, and mExtraView moves between loading, success and error to match
 * each request. Retry clicks, OperationGroupEvent and "refreshPage" actions all re-enter
 * request(). The composite subscription lives from onCreate to onDestroy, while the action
 * subscription lives only between onStart and onStop.
 */
package com.alibaba.wireless.lst.page.trade.orderdetail;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.LayoutInflaterCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.dpl.utils.StatusBarSwitcher;
import com.alibaba.wireless.dpl.widgets.DinamicView;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.page.trade.InfoException;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;
import com.alibaba.wireless.lst.page.trade.model.OperationModel;
import com.alibaba.wireless.lst.page.trade.model.OrderGroupPromotionInfo;
import com.alibaba.wireless.lst.page.trade.ordercollection.OrderCollectionActivity;
import com.alibaba.wireless.lst.page.trade.view.PromotionDialogView;
import com.alibaba.wireless.lst.page.trade.view.promotionArrowView;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.context.IconicsLayoutInflater;

import app.ui.ViewRecycler;
import app.display.DimensionUtils;
import app.pelrito.template.PelriToInitializer;
import app.text.spans.PromotionTextBuilder;
import app.dinamic.event.ActionDispatcher2;
import app.dinamic.event.ActionParams;
import app.event2.EventBus2;
import app.recycler.RecyclerViewBuilder;
import app.rx.DefaultErrorSubscriber;
import app.trade.moreoperation.MoreOperationPopup;
import app.trade.operation.action.OperationButtonHolder;
import app.trade.orderdetail.OrderDetailCallback;
import app.trade.orderdetail.OrderDetailItemBuilder;
import app.trade.orderdetail.OrderDetailPresenter;
import app.util2.CollectionUtils;
import app.util3.AppContext;
import app.util3.NotificationUtil;
import app.util3.ScreenUtil2;
import order.events.EmptyEvent;
import order.events.OperationGroupEvent;
import order.events.OrderUpdateEvent;
import trade.order.GroupOrderCache;
import trade.order.OrderSpmTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import rx.Subscription;
import rx.functions.Func0;
import rx.subscriptions.CompositeSubscription;

@SuppressWarnings("unchecked")
public class OrderDetailActivity extends BaseActivity implements OrderDetailCallback, View.OnClickListener {
    /**
     * Maximum number of operations bound inline in the bottom bar; the rest go to the "more"
     * popup. With 6 operations, indices 0–3 are inline and 4–5 are in the popup.
     */
    public static final int SHOW_OPERATION_COUNT = 4;

    /**
     * Read from the intent URI in onCreate, where an empty or missing value finishes the activity.
     * Also used for every load request and reported by getProperties.
     */
    public String mGroupId;

    public NetResultView mExtraView;
    public RecyclerView mRecyclerView;

    public OrderDetailItemBuilder mItemsHelper;
    public OrderDetailPresenter mPresenter;

    public CompositeSubscription mCompositeSubscription;
    public LinearLayout mLayoutOperations;
    public FrameLayout mOperationMoreBtn;
    public MoreOperationPopup mPopupWindow;

    /**
     * Binds the inline OperationModel list into mLayoutOperations, using mBottomObtainer as the
     * factory for new OperationButtonHolder instances.
     */
    public ViewRecycler<OperationButtonHolder, OperationModel> mBottomLayoutBinder;
    public Func0<OperationButtonHolder> mBottomObtainer;

    public GroupOrderModel mGroupOrderModel;

    public ActionDispatcher2 mActionHandler = new ActionDispatcher2();

    /**
     * Non-null only between onStart and onStop, so the null check in onStart never subscribes
     * twice.
     */
    public Subscription mActionSubscription = null;

    public RelativeLayout mPromotionAbstract;
    public TextView mPromotionButton;
    public DinamicView mDinamicView;
    public promotionArrowView mPromotionArrow;
    public PromotionDialogView mPromotionDialogView;
    public LinearLayout mPromotionLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, because a LayoutInflater accepts only one factory. Passing
        // the delegate keeps its view handling while icon-font attributes are resolved.
        LayoutInflaterCompat.setFactory(getLayoutInflater(), new IconicsLayoutInflater(getDelegate()));
        super.onCreate(savedInstanceState);
        StatusBarSwitcher.applyStatusBarColor(this, true, 0xFFf5f5f5);
        setContentView(R.layout.activity_order_detail);

        PelriToInitializer.init5(AppContext.getApplication());

        mExtraView = findViewById(R.id.extra_view);
        mLayoutOperations = findViewById(R.id.trade_orderdetail_operations);
        mOperationMoreBtn = findViewById(R.id.layout_operation_more);

        mExtraView.setOnClickListener(this);

        mItemsHelper = new OrderDetailItemBuilder();
        mPresenter = new OrderDetailPresenter(this);

        mRecyclerView = findViewById(R.id.recycler_view);
        RecyclerViewBuilder recyclerViewBuilder = new RecyclerViewBuilder(mRecyclerView);
        recyclerViewBuilder.setOrientation2(1);
        recyclerViewBuilder.setAdapter(mItemsHelper.adapter);
        recyclerViewBuilder.build();

        GroupOrderModel model = null;
        // Any failure here, such as a missing intent URI, is swallowed and leaves mGroupId null,
        // so the check below finishes the activity. removeOrder takes the cached model out of the
        // shared cache.
        try {
            Uri uri = getIntent().getData();
            mGroupId = uri.getQueryParameter("groupId");
            model = GroupOrderCache.getInstance().removeOrder(mGroupId);
        } catch (Exception e) {
        }

        // On this early exit the event-bus subscriptions are never created, which is why onDestroy
        // null-checks mCompositeSubscription.
        if (TextUtils.isEmpty(mGroupId)) {
            finish();
            return;
        }

        // The cached model is delivered first so content can appear at once; request() still runs,
        // so onOrderDetail may be called twice.
        if (model != null) {
            mPresenter.deliverOrderDetail(model);
        }

        request();

        mCompositeSubscription = new CompositeSubscription();
        // Any OperationGroupEvent on the default bus triggers a full reload of this order.
        mCompositeSubscription.add(EventBus2.getDefault().subscribe3(OperationGroupEvent.class, new DefaultErrorSubscriber<OperationGroupEvent>() {
            @Override
            public void onNext(OperationGroupEvent operationGroupEvent) {
                super.onNext(operationGroupEvent);
                OrderDetailActivity.this.request();
            }
        }));

        // Uses the per-activity bus; the event's key and value are submitted as the subtask id and
        // advice item id.
        mCompositeSubscription.add(EventBus2.getInstance(this).subscribe3(OrderUpdateEvent.class, new DefaultErrorSubscriber<OrderUpdateEvent>() {
            @Override
            public void onNext(OrderUpdateEvent orderUpdateEvent) {
                super.onNext(orderUpdateEvent);
                addFeedbackCommit(orderUpdateEvent.key, orderUpdateEvent.value);
            }
        }));

        mBottomObtainer = new Func0<OperationButtonHolder>() {
            @Override
            public OperationButtonHolder call() {
                return new OperationButtonHolder(mLayoutOperations);
            }
        };

        mBottomLayoutBinder = new ViewRecycler<>(mLayoutOperations);

        setMaxNumOfPageInstance(OrderCollectionActivity.class.getName(), 3);

        // Post an EmptyEvent whenever the list's scroll state changes
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                EventBus2.getInstance(recyclerView.getContext()).post(EmptyEvent.class, new EmptyEvent());
            }
        });

        // The dialog hosts a DinamicView built from the promotion template; its data is bound
        // later, in onOrderDetail.
        mPromotionDialogView = new PromotionDialogView(this);
        mDinamicView = new DinamicView(this);
        mDinamicView.create("template_order_promotion_detail");
        mPromotionDialogView.setDinamicView(mDinamicView);
        mPromotionAbstract = findViewById(R.id.order_promotion_abstract);
        mPromotionButton = findViewById(R.id.order_promotion_button);
        mPromotionArrow = findViewById(R.id.order_promotion_arrow);
        mPromotionLayout = findViewById(R.id.order_promotion_title);
    };

    @Override
    public void onOrderDetail(@NonNull GroupOrderModel model, ArrayList<AbstractFlexibleItem> list) {
        mExtraView.onSuccess();
        mGroupOrderModel = model;
        mItemsHelper.setOrder(model);
        if (model.orderOperationVOList.size() > 0) {
            mLayoutOperations.setVisibility(View.VISIBLE);
            // The bar is tagged with the group id of the order it currently shows.
            mLayoutOperations.setTag(model.groupId);

            final List<OperationModel> orderOperationVOList = model.orderOperationVOList;
            List<OperationModel> operationModels = orderOperationVOList;
            // With four or fewer operations, the more button's click listener is cleared.
            if (CollectionUtils.sizeOf(orderOperationVOList)<= SHOW_OPERATION_COUNT) {
                mOperationMoreBtn.setOnClickListener(null);
            } else {
                mOperationMoreBtn.setVisibility(View.VISIBLE);
                // Both lists are subList views of the same backing list. With 6 operations,
                // moreOperations covers [4, 6) and the inline list covers [0, 4).
                final List<OperationModel> moreOperations = operationModels.subList(SHOW_OPERATION_COUNT, orderOperationVOList.size());
                operationModels = operationModels.subList(0, SHOW_OPERATION_COUNT);

                mOperationMoreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPopupWindow == null) {
                            mPopupWindow = new MoreOperationPopup();
                        }

                        MoreOperationPopup.showMoreMenu(OrderDetailActivity.this, mOperationMoreBtn, moreOperations);
                    }
                });
            }

            // The inline operations are passed to the binder through CollectionUtils.reversed,
            // with mBottomObtainer creating holders as needed.
            mBottomLayoutBinder.updateItems(mBottomObtainer, CollectionUtils.reversed(operationModels));

        } else {
            mLayoutOperations.setVisibility(View.GONE);
        }
        // The summary is shown only when both the promotion info and its discountDetail object are
        // present; otherwise it is hidden.
        OrderGroupPromotionInfo orderGroupPromotionInfo = model.orderGroupPromotionInfo;
        if (orderGroupPromotionInfo != null) {
            JSONObject jsonObject = orderGroupPromotionInfo.discountDetail;
            if (jsonObject != null) {
                mPromotionAbstract.setVisibility(View.VISIBLE);
                String buttonName = jsonObject.getString("button");
                mPromotionButton.setText(buttonName);
                JSONArray titleArray = jsonObject.getJSONArray("title");
                if (titleArray != null) {
                    // Old title views are removed first, because this method runs again on every
                    // reload.
                    mPromotionLayout.removeAllViews();
                    mPromotionLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < titleArray.size(); i++) {
                        // Each element is cast to JSONObject, and null elements are skipped.
                        JSONObject titleJsonObj = (JSONObject) titleArray.get(i);
                        if (titleJsonObj != null) {
                            String format = titleJsonObj.getString("format");
                            JSONArray params = titleJsonObj.getJSONArray("params");
                            Context context = mPromotionLayout.getContext();
                            // Only the format and params come from the JSON; the other arguments
                            // to PromotionTextBuilder are empty strings.
                            SpannableStringBuilder text = PromotionTextBuilder.buildText(context, format, "", "", params, "", "");
                            TextView textView = new TextView(context);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            // Titles sit in a row, spaced 15dp apart, each kept to one line and
                            // ellipsized at the end.
                            layoutParams.rightMargin = ScreenUtil2.dpToPx(15);
                            textView.setGravity(Gravity.CENTER_VERTICAL);
                            textView.setText(text);
                            textView.setMaxLines(1);
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            mPromotionLayout.addView(textView, layoutParams);
                        }
                    }
                } else {
                    mPromotionLayout.setVisibility(View.GONE);
                }
                // A one-element array lets the anonymous listener assign the root view, since
                // captured locals must be effectively final.
                FrameLayout[] root = new FrameLayout[1];

                // The whole discountDetail object is bound into the dialog's dinamic view.
                mDinamicView.bindData(jsonObject, 0);
                mPromotionAbstract.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The vertical position of the tapped summary is where the dialog is
                        // shown. Each tap toggles the dialog: an open dialog is removed with an up
                        // arrow, and a closed one is shown with a down arrow.
                        int[] location = DimensionUtils.getLocation(view);
                        int y = location[1];
                        View rootView = view.getRootView();
                        root[0] = rootView.findViewById(R.id.order_detail_root);
                        if (mPromotionDialogView.isHasShowDialog()) {
                            mPromotionDialogView.removePromotionView(root[0]);
                            mPromotionArrow.setIcon(new IconicsDrawable(mPromotionArrow.getContext(), LstIconFont.Icon.lst_arrow_up));
                        } else {
                            mPromotionDialogView.showPromotionDialog(y, root[0]);
                            mPromotionArrow.setIcon(new IconicsDrawable(mPromotionArrow.getContext(), LstIconFont.Icon.lst_arrow_down));
                        }
                    }
                });
            } else {
                mPromotionAbstract.setVisibility(View.GONE);
            }
        } else {
            mPromotionAbstract.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Throwable e) {
        String msg = null;
        if (e instanceof InfoException) {
            msg = e.getMessage();
        }
        mExtraView.onError(msg);
    }

    @Override
    public void onFeedbackChanged(String groupId, String subtaskId, String adviceItemId) {
        mExtraView.onSuccess();
        mItemsHelper.updateFeedback(groupId, subtaskId, adviceItemId);
    }

    @Override
    public void onFeedbackError(Throwable e) {
        mExtraView.onSuccess();
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the presenter load and then shows loading; the result arrives through onOrderDetail
     * or onError.
     */
    private void request() {
        mPresenter.loadOrderDetail(mGroupId);
        mExtraView.onLoading();
    }

    /**
     * The presenter reports back through onFeedbackChanged or onFeedbackError.
     */
    private void addFeedbackCommit(String subtaskId, String adviceItemId) {
        mPresenter.submitFeedback(subtaskId, adviceItemId);
        mExtraView.onLoading();
    }

    @Override
    public void onClick(View view) {
        // Reloads only when the result view says the click was a retry.
        if (view == mExtraView) {
            if (mExtraView.clickRetry()) {
                request();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the long-lived subscriptions and detaches the presenter. The null checks cover
        // the early finish in onCreate and repeated calls.
        super.onDestroy();
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
        if (mPresenter != null) {
            mPresenter.detach();
            mPresenter = null;
        }
        EventBus2.unregister(this);
    }

    @Override
    public Map<String, String> getProperties() {
        Map<String, String> properties = new HashMap<>(1);
        properties.put("groupId", mGroupId);
        properties.put("isMsgAllowed", Boolean.toString(NotificationUtil.areNotificationsEnabled2(AppContext.getApplication())));
        return properties;
    }

    @Override
    public String getPageName() {
        return OrderSpmTracker.getInstance().detailPage;
    }

    @Override
    public String getSpm() {
        return OrderSpmTracker.getInstance().detailSpm;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        OperationGroupEvent.postOperationGroupId();
    }

    @Override
    public void onStart() {
        super.onStart();

        // A "refreshPage" action reloads this page; every other action goes to mActionHandler.
        if (null == mActionSubscription) {
            mActionSubscription = EventBus2.getDefault().subscribe3(ActionParams.class, new DefaultErrorSubscriber<ActionParams>() {
                @Override
                public void onNext(ActionParams actionParams) {
                    super.onNext(actionParams);

                    String action = actionParams.data.getString("action");
                    if (TextUtils.equals("refreshPage", action)) {
                        OrderDetailActivity.this.request();
                    } else {
                        mActionHandler.dispatch(OrderDetailActivity.this, actionParams);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The field is reset to null so the next onStart subscribes again. An EmptyEvent is posted
        // on the per-activity bus, as the scroll listener does.
        if (mActionSubscription != null && !mActionSubscription.isUnsubscribed()) {
            mActionSubscription.unsubscribe();
        }
        mActionSubscription = null;
        EventBus2.getInstance(this).post(EmptyEvent.class, new EmptyEvent());
    }

}
