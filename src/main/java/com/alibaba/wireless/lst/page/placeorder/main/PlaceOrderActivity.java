/*
 * Hosts the place-order screen: it reads the order parameters, asks the presenter to load the
 * order, and renders what the presenter sends back through the PlaceOrderView callbacks. The
 * presenter drives the screen by calling onLoadingView, onItems or onLoadError for loads, and
 * onPlacingOrder then onPlaceOrderSuccess or onPlaceOrderError for submission. Event-bus messages
 * from the list items, or a new receiver address, are turned into changeOrder or adjustOrder
 * requests tagged with a change type. The item list, the current model and the single loading
 * dialog are shared state that these callbacks replace or reuse. Error callbacks all route through
 * a confirm-dialog check before falling back to a toast or a dialog.
 */
package com.alibaba.wireless.lst.page.placeorder.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.page.LstFlexibleAdapter;
import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.page.placeorder.errorhandle.PlaceOrderException;
import com.alibaba.wireless.lst.page.placeorder.model.PlaceOrderModel;
import com.alibaba.wireless.lst.page.placeorder.model.ReceiverInfo;
import com.alibaba.wireless.lstretailer.util.GrayConfigUtil;

import app.event2.EventBus2;
import app.tracking2.PageTracker;
import placeorder.action.ActionSlot;
import placeorder.action.DelayedAction;
import placeorder.action.FinalAction;
import placeorder.action.PendingAction;
import placeorder.mvp.PlaceOrderPresenter;
import placeorder.mvp.PlaceOrderPresenterImpl;
import placeorder.mvp.PlaceOrderView;
import placeorder.summary.OrderSummaryView;
import order.tracking.OrderTracker;
import app.rx.DefaultErrorSubscriber;
import app.service2.Services;
import app.display.DimensionUtils;
import app.feedback.DialogUtils2;
import app.feedback.ToastUtils2;
import app.ui.dialog.CommonDialog;
import app.recycler.RecyclerViewBuilder;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import rx.subscriptions.CompositeSubscription;

public class PlaceOrderActivity extends AppCompatActivity implements PlaceOrderView, View.OnClickListener {

    /**
     * Latest model delivered by onItems; it stays null until the first successful load, and the
     * address event writes into it directly.
     */
    public PlaceOrderModel mPlaceOrderModel;

    public RecyclerView mPlaceOrderList;
    public TextView mTextAnnouncement;
    public OrderSummaryView mBottomBinder;

    /**
     * Backing list owned by the adapter; onItems refills it in place so the adapter keeps the same
     * reference, and the presenter reads it when submitting or changing the order.
     */
    public ArrayList<AbstractFlexibleItem> mAdapterItems;
    public FlexibleAdapter<AbstractFlexibleItem> mAdapter;

    public PlaceOrderPresenter mPresenter;

    /**
     * Holds every event-bus subscription so that onDestroy can cancel them together.
     */
    public CompositeSubscription mCompositeSubscription;


    public NetResultView mNetResultView;
    /**
     * At most one loading dialog is kept here; null means none is showing.
     */
    public Dialog mLoadingDialg;

    public View mMainView;
    public TextView mTextErrorInfo;
    public TextView mTextErrorButton;

    /**
     * Request inputs from the launching intent, reused for every reload, change and submit.
     */
    public String mParam;
    public String mService;
    public String mScene;
    public String mExtParams;

    /**
     * True only until the first onResume, which directly follows the load started in onCreate.
     */
    public boolean mFirstAppear = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DimensionUtils.init(this);
        setContentView(R.layout.activity_place_order);
        mPresenter = new PlaceOrderPresenterImpl(this);
        mPlaceOrderList = (RecyclerView) findViewById(R.id.list_placeorder);
        mAdapterItems = new ArrayList<>();
        mAdapter = new LstFlexibleAdapter<>(mAdapterItems);
        RecyclerViewBuilder builder = new RecyclerViewBuilder(mPlaceOrderList);
        builder.setOrientation2(1);
        builder.setAdapter(mAdapter);
        builder.build();

        mBottomBinder = new OrderSummaryView(findViewById(R.id.section_bottom_panel));

        // Subscribes the presenter before any load request is issued; onDestroy undoes this with
        // unsubscribe.
        mPresenter.subscribe();


        mMainView = findViewById(R.id.main_view);
        mNetResultView = (NetResultView) findViewById(R.id.extra_view);
        mNetResultView.setOnClickListener(this);

        mTextErrorInfo = (TextView) findViewById(R.id.text_error_info);
        mTextErrorButton = (TextView) findViewById(R.id.text_error_button);

        // Intent extras take precedence, and the data URI's query is read only when an extra is
        // empty. For example, an empty "param" extra with a query of param=abc gives mParam "abc";
        // with no data URI at all, every value stays null.
        if (getIntent().getData() != null) {
            mParam = getIntent().getStringExtra("param");
            if (TextUtils.isEmpty(mParam)) {
                mParam = getIntent().getData().getQueryParameter("param");
            }
            mService = getIntent().getStringExtra("service");
            if (TextUtils.isEmpty(mService)) {
                mService = getIntent().getData().getQueryParameter("service");
            }
            mExtParams = getIntent().getStringExtra("extParams");
            if (TextUtils.isEmpty(mExtParams)) {
                mExtParams = getIntent().getData().getQueryParameter("extParams");
            }
            mScene = getIntent().getStringExtra("scene");
            if (TextUtils.isEmpty(mScene)) {
                mScene = getIntent().getData().getQueryParameter("scene");
            }
        }

        // Without param there is nothing to load, so the screen closes. The return comes before
        // mCompositeSubscription is created, which is why onDestroy checks that field for null.
        if (TextUtils.isEmpty(mParam)) {
            finish();
            return;
        }

        // The first load passes false; onResume passes true on later appearances.
        mPresenter.loadOrder(mService, mParam, mExtParams, mScene, false);

        mCompositeSubscription = new CompositeSubscription();
        // 监听订单变更事件并通知表现层
        subscribeChangeEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.unsubscribe();
        }
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
        // Releases this activity's event-bus registration alongside the cancelled subscriptions.
        EventBus2.getInstance(this).unregisterTarget();
        // Closes any loading dialog still open so that it does not outlive the activity window.
        dismissProgressDialog();
    }

    @Override
    public void onLoadError(Throwable error) {
        String msg = null;
        if (error instanceof PlaceOrderException) {
            PlaceOrderException orderError = (PlaceOrderException) error;
            msg = orderError.errorMsg;
        }
        mNetResultView.onError(msg);
        mMainView.setVisibility(View.GONE);

        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("placeorder");
        hitBuilder.setControlName("placeorder_exception_load");
        hitBuilder.putProperty("stacktrace", android.util.Log.getStackTraceString(error));
        hitBuilder.send2();
    }

    @Override
    public void onLoadingView() {
        mNetResultView.onLoading();
        mMainView.setVisibility(View.GONE);
    }

    @Override
    public void onItems(PlaceOrderModel placeOrderModel, ArrayList<AbstractFlexibleItem> items) {
        mNetResultView.onSuccess();
        mMainView.setVisibility(View.VISIBLE);

        mPlaceOrderModel = placeOrderModel;
        mAdapterItems.clear();
        mAdapterItems.addAll(items);
        mAdapter.notifyDataSetChanged();

        mBottomBinder.bind(placeOrderModel);
        mBottomBinder.getPlaceOrderButton().setOnClickListener(this);
        bindErrorArea(placeOrderModel);
        dismissProgressDialog();
    }

    @Override
    public void onClick(View v) {
        if (v == mBottomBinder.getPlaceOrderButton()) {
            mPresenter.submitOrder(this, mAdapterItems, mPlaceOrderModel, mExtParams, mScene);
            // 埋点
            OrderTracker.getInstance().trackConfirm();
        } else if (v == mNetResultView) {
            // A reload starts only when the result view reports that the click was a retry.
            if (mNetResultView.clickRetry()) {
                mPresenter.loadOrder(mService, mParam, mExtParams, mScene, false);
            }
        } else if (v == mTextErrorButton) {
            // Relies on the model from the most recent onItems to know which cargo to highlight.
            mPresenter.highlightCargo(mAdapter, mPlaceOrderList, mPlaceOrderModel.firstErrorCargoKey);
        }
    }

    @Override
    public void onPlacingOrder() {
        showProgressDialog();
    }

    @Override
    public void onPlaceOrderError(Throwable error) {
        handleCommitError(error, "网络竟然崩溃了");
    }

    @Override
    public void onPlaceOrderSuccess(String payUrl) {
        if (!TextUtils.isEmpty(payUrl)) {
            Services.getNavigationService().navigate(this, Uri.parse(payUrl));
            finish();
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void onOrderChanging() {
        showProgressDialog();
    }

    @Override
    public void onOrderChanged() {
        dismissProgressDialog();
    }

    @Override
    public void onOrderChangedError(Throwable throwable) {
        handleOrderChange(throwable, "请求失败，请稍后重试");
    }

    @Override
    public void onPause() {
        super.onPause();
        OrderTracker.getInstance().endPageTracking();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 埋点
        OrderTracker.getInstance().startPageTracking();
        // 刷新
        if (!mFirstAppear) {
            mPresenter.loadOrder(mService, mParam, mExtParams, mScene, true);
        } else {
            mFirstAppear = false;
        }

    }

    private void subscribeChangeEvents() {
        /** 添加活动 **/
        mCompositeSubscription.add(EventBus2.getInstance(this).subscribe3(
                PendingAction.class, new DefaultErrorSubscriber<PendingAction>() {
                    @Override
                    public void onNext(PendingAction pendingAction) {
                        super.onNext(pendingAction);
                        mPresenter.changeOrder(mAdapterItems, mPlaceOrderModel, "promotion", pendingAction.action, mExtParams, mScene);
                    }
                }
        ));
        /** 修改地址 **/
        mCompositeSubscription.add(EventBus2.getDefault().subscribe3(
                ReceiverInfo.class, new DefaultErrorSubscriber<ReceiverInfo>() {
                    @Override
                    public void onNext(ReceiverInfo receiverInfo) {
                        super.onNext(receiverInfo);
                        // The new address is written into the current model and the items are
                        // refreshed locally before the server request.
                        mPlaceOrderModel.receiveAddress = receiverInfo;
                        mPresenter.refreshItems(mPlaceOrderModel);
                        // A gray-release config switch decides whether an address change goes
                        // through changeOrder or through adjustOrder, which also receives mParam.
                        if (GrayConfigUtil.isGrayByConfig("lst_trade_config", "adjust_old")) {
                            mPresenter.changeOrder(mAdapterItems, mPlaceOrderModel, "address", null, mExtParams, mScene);
                        } else {
                            mPresenter.adjustOrder(mAdapterItems, mParam, mPlaceOrderModel, "address", null, mExtParams, mScene);
                        }

                    }
                }
        ));
        /** 订单组合变更 **/
        mCompositeSubscription.add(EventBus2.getInstance(this).subscribe3(
                DelayedAction.class, new DefaultErrorSubscriber<DelayedAction>() {
                    @Override
                    public void onNext(DelayedAction delayedAction) {
                        super.onNext(delayedAction);
                        mPresenter.changeOrder(mAdapterItems, mPlaceOrderModel, "orderBundle", delayedAction.action, mExtParams, mScene);
                    }
                }
        ));
        /** 单个组合变更 **/
        mCompositeSubscription.add(EventBus2.getInstance(this).subscribe3(
                ActionSlot.class, new DefaultErrorSubscriber<ActionSlot>() {
                    @Override
                    public void onNext(ActionSlot actionSlot) {
                        super.onNext(actionSlot);
                        mPresenter.changeOrder(mAdapterItems, mPlaceOrderModel, "singleBundle", actionSlot.action, mExtParams, mScene);
                    }
                }
        ));
        /** 交易类型变更 **/
        mCompositeSubscription.add(EventBus2.getInstance(this).subscribe3(
                FinalAction.class, new DefaultErrorSubscriber<FinalAction>() {
                    @Override
                    public void onNext(FinalAction finalAction) {
                        super.onNext(finalAction);
                        // A trade-type change always goes through adjustOrder, whatever the
                        // gray-release config says.
                        mPresenter.adjustOrder(mAdapterItems, mParam, mPlaceOrderModel, "tradeType", finalAction.action, mExtParams, mScene);
                    }
                }
        ));


    }

    private void bindErrorArea(PlaceOrderModel orderModel) {
        // The whole parent of the info text is shown or hidden. The jump button appears only when
        // the model names a first error cargo.
        boolean hasMsg = !TextUtils.isEmpty(orderModel.msgInfo);
        if (hasMsg) {
            mTextErrorInfo.setText(orderModel.msgInfo);
            ((View) mTextErrorInfo.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) mTextErrorInfo.getParent()).setVisibility(View.GONE);
        }
        mTextErrorButton.setVisibility(TextUtils.isEmpty(orderModel.firstErrorCargoKey) ? View.GONE : View.VISIBLE);
        mTextErrorButton.setOnClickListener(this);
    }

    private void showProgressDialog() {
        // Any open dialog is dismissed before a new one is shown, so repeated show calls never
        // stack dialogs.
        if (mLoadingDialg != null) {
            mLoadingDialg.dismiss();
        }
        mLoadingDialg = DialogUtils2.showLoading(this);
    }


    private void dismissProgressDialog() {
        if (mLoadingDialg != null) {
            mLoadingDialg.dismiss();
            mLoadingDialg = null;
        }
    }

    /**
     * Returns true only for a "confirm" action that carries a non-empty message, after showing a
     * dialog. "Continue" reloads the order, while "Cancel" closes the page. Any other case returns
     * false so the caller shows its own feedback.
     */
    private boolean handleConfirmException(PlaceOrderException orderError) {
        if (TextUtils.equals("confirm", orderError.errorAction)) {
            if (TextUtils.isEmpty(orderError.errorMsg)) {
                return false;
            } else {
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setContent(orderError.errorMsg);

                builder.setButton2("继续下单", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.loadOrder(mService, mParam, mExtParams, mScene, false);
                    }
                });
                builder.setButton1("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.create().show();
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 订单变更失败的情况
     */
    private void handleOrderChange(Throwable error, String defMsg) {
        dismissProgressDialog();
        String msg = null;
        if (error instanceof PlaceOrderException) {
            PlaceOrderException orderError = (PlaceOrderException) error;
            if (handleConfirmException(orderError)) {
                return;
            } else {
                msg = orderError.errorMsg;
            }
        }
        if (msg == null) {
            msg = defMsg;
        }
        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("placeorder");
        hitBuilder.setControlName("placeorder_exception_order_change");
        hitBuilder.putProperty("stacktrace", android.util.Log.getStackTraceString(error));
        hitBuilder.send2();
        ToastUtils2.makeToast(this, msg);
    }

    /**
     * 下单失败
     */
    private void handleCommitError(Throwable error, String defMsg) {
        dismissProgressDialog();
        String msg = null;
        if (error instanceof PlaceOrderException) {
            PlaceOrderException orderError = (PlaceOrderException) error;
            if (handleConfirmException(orderError)) {
                return;
            } else {
                msg = orderError.errorMsg;
                if (TextUtils.equals("toast", orderError.errorAction)) {
                    ToastUtils2.makeToast(this, msg);
                    return;
                }
            }
        }
        String showMsg = TextUtils.isEmpty(msg) ? defMsg : msg;
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setContent(showMsg);
        builder.setButton2("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();

        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("placeorder");
        hitBuilder.setControlName("placeorder_exception_commit");
        hitBuilder.putProperty("stacktrace", android.util.Log.getStackTraceString(error));
        hitBuilder.send2();
    }
}
