/*
 * Screen where a user fills in and submits a refund request for one order entry. onCreate reads
 * the order identifiers from the launching URI, renders the form from the "refund_apply" template
 * and subscribes to two event buses. Form widgets publish EventParams, and handleRefundEvent turns
 * each key into a field update, a popup call, a presenter request or an in-place edit of tagged
 * template data. The presenter answers through the RefundContract.View callbacks, and photo
 * picking answers through onActivityResult and UploadListener. Form state lives in the m-prefixed
 * fields, which applyRefund checks and hands to the presenter; onDestroy releases the
 * subscriptions and helpers that onCreate set up.
 */
package com.alibaba.wireless.lst.trade;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.trade.data.RefundContract;
import com.alibaba.wireless.lst.trade.data.RefundOrderInfo;
import com.alibaba.wireless.lst.trade.data.RefundResultInfo;
import com.alibaba.wireless.AlibabaTitleBarActivity;
import com.alibaba.wireless.lst.turbox.core.common.utils.MtopError;
import com.alibaba.wireless.net.NetError;

import app.tracking2.PageProvider;
import app.tracking2.PageTracker;
import app.rx.DefaultErrorSubscriber;
import app.event2.EventBus2;
import app.dinamic.event.ActionParams;
import app.dinamic.event.ActionDispatcher2;
import app.dinamic.event.ActionFactory2;
import app.pelrito.template.TemplateLoader;
import app.template.view.DataTemplateView;
import app.template.view.TemplateContainer;
import app.template.view.TemplateViewBuilder;
import app.photo.upload.PhotoPicker;
import app.photo.upload.PhotoPickManager;
import app.photo.upload.UploadListener;
import app.util2.CollectionUtils;
import app.ui.helper.ToastHelper;
import d.c.f.e0.w.d.dialog.KeyboardVisibilityListener;
import d.c.f.e0.w.d.dialog.LoadingDialogFactory;
import d.c.f.e0.refund.ComponentFactory2;
import d.c.f.e0.refund.EventParams;
import d.c.f.e0.refund.RefundPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class ApplyRefundActivity extends AlibabaTitleBarActivity implements RefundContract.View, UploadListener, PageProvider {

    public View mApplyView;
    public Dialog mLoadingDialog = null;
    public RefundPopManager mPopManager;
    public PhotoPicker mPickPhotoManager;
    public TemplateViewBuilder mComponentRender;
    /**
     * Holds the data child and mComponentRender; it builds the form view and also answers
     * getPageName and getSpm.
     */
    public TemplateContainer mTemplateRender = new TemplateContainer();

    // biz
    public String mOrderId;
    public String mRefundBiz;
    public String mBuyerUserId;
    public String mRoleCode;
    public String mOrderEntryId;
    /**
     * Sent with the request as entry id to count; applyRefund puts the current mCount under
     * mOrderEntryId just before submitting.
     */
    public Map<String, Object> mOrderEntryCountMap = new HashMap<>();

    /**
     * Form values are kept as the strings the widgets send; an empty string means not chosen yet,
     * which is what applyRefund checks.
     */
    public String mCount = "";
    public String mGoodsReceived = "";
    public String mApplyReasonId = "";
    public String mApplyPayment = "";
    /**
     * Starts null instead of empty; TextUtils.isEmpty treats both alike, so the carriage fallback
     * in applyRefund still runs on the first submit.
     */
    public String mApplyCarriage = null;
    public String mDescription = "";
    /**
     * Uploaded image URLs, newest first, kept in the same order as the photo tag's imageArray.
     */
    public List<Object> mUrls = new ArrayList<>();

    public ViewGroup mContentView;
    public KeyboardVisibilityListener mKeyboardAwarable = null;
    public RefundContract.Presenter mPresenter = null;

    /**
     * Collects the template load and both bus subscriptions so onDestroy can cancel them in one
     * call.
     */
    public CompositeSubscription mSubs = new CompositeSubscription();

    public ActionDispatcher2 mActionHandler = new ActionDispatcher2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund);

        mContentView = (ViewGroup) findViewById(R.id.refund_order_content);
        mApplyView = findViewById(R.id.button_apply_refund);
        mApplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyRefund();
            }
        });

        // Pans the window instead of resizing it when the keyboard opens; when it closes, focus
        // moves to the content view so text fields stop holding it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mKeyboardAwarable = new KeyboardVisibilityListener(mContentView);
        mKeyboardAwarable.addListener(new KeyboardVisibilityListener.KeyboardStateListener() {
            @Override
            public void onKeyboardChanged(boolean keyboardShowed, int keyboardHeight) {
                if (!keyboardShowed) {
                    mContentView.requestFocus();
                }
            }
        });

        // The event subscriptions start before the presenter, popup and photo managers exist,
        // which is why most branches in handleRefundEvent check those helpers for null.
        initParams();
        loadContentView();
        registerRefundEvent();
        subscribeActionEvent();

        mPresenter = new RefundPresenter(this);
        mPopManager = new RefundPopManager(this);
        mPickPhotoManager = new PhotoPickManager(this, this);
    }

    /**
     * 提交申请
     */
    private void applyRefund() {
        // Checks run in a fixed order and stop at the first failure with a single toast: goods
        // status first, then reason, then at least one photo when the status is "2".
        if (TextUtils.isEmpty(mGoodsReceived)) {
            ToastHelper.showToast(this, R.string.trade_refund_warn_no_status, Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(mApplyReasonId)) {
            ToastHelper.showToast(this, R.string.trade_refund_warn_no_reason, Toast.LENGTH_SHORT);
            return;
        }

        if ("2".equals(mGoodsReceived) && CollectionUtils.isEmptyCollection(mUrls)) {
            ToastHelper.showToast(this, R.string.trade_refund_warn_no_image, Toast.LENGTH_SHORT);
            return;
        }

        if (mPresenter != null) {
            // The count map is refreshed here so that a count changed since the last server round
            // trip is still sent.
            mOrderEntryCountMap.put(mOrderEntryId, mCount);

            // If no payment has come back from the server yet, the amount shown in the payment tag
            // is used; when that map has no subTotal, String.valueOf yields the text "null".
            if (TextUtils.isEmpty(mApplyPayment) && mComponentRender != null) {
                Map<String, Object> paymentData = mComponentRender.getTagData("payment");
                if (paymentData != null) {
                    mApplyPayment = String.valueOf(paymentData.get("subTotal"));
                }
            }

            // Same fallback for carriage, read from the carriage tag's subTotal.
            if (TextUtils.isEmpty(mApplyCarriage) && mComponentRender != null) {
                Map<String, Object> carriageData = mComponentRender.getTagData("carriage");
                if (carriageData != null) {
                    mApplyCarriage = String.valueOf(carriageData.get("subTotal"));
                }
            }

            // When mPresenter is null, as after onDestroy, the tap does nothing and shows no
            // toast.
            mPresenter.applyRefund(mOrderId, mRefundBiz, mOrderEntryCountMap, mGoodsReceived, mApplyReasonId, mApplyPayment, mApplyCarriage, mDescription, mUrls, mBuyerUserId, mRoleCode);
        }
    }

    /**
     * One bus event may carry several keys; each entry is handled in the map's iteration order,
     * and keys with no matching case are ignored.
     */
    private void handleRefundEvent(EventParams eventParams) {
        if (eventParams == null) {
            return;
        }

        if (eventParams.params == null || eventParams.params.isEmpty()) {
            return;
        }

        for (Map.Entry<String, Object> entry : eventParams.params.entrySet()) {
            switch (entry.getKey()) {
                case "refund_event_bind_status":
                    // 属性列表状态数据
                    if (mPopManager != null && entry.getValue() instanceof List) {
                        mPopManager.loadReasons((List) entry.getValue(), false);
                    }
                    break;
                // The new status is compared as a string first, so picking the same status again
                // leaves the reason and photo rows untouched.
                case "refund_event_status_changed":
                    // 收货状态
                    if (!TextUtils.equals(mGoodsReceived, String.valueOf(entry.getValue()))) {
                        mGoodsReceived = String.valueOf(entry.getValue());
                        if (!TextUtils.isEmpty(mGoodsReceived) && mComponentRender != null && mPopManager != null) {
                            // A new status resets the reason side: the status row shows the
                            // popup's current selection, the reason model is reset, the reason row
                            // returns to the choose prompt, and the photo row's essenty flag
                            // becomes "true" only for status "2", so "1" gives "false".
                            mComponentRender.updateTag("status", new Func1<Map<String, Object>, Map<String, Object>>() {
                                @Override
                                public Map<String, Object> call(Map<String, Object> map) {
                                    if (map != null) {
                                        map.put("rightText", mPopManager.getSelectedReason());
                                    }
                                    return map;
                                }
                            });

                            mPopManager.resetReasonModel();
                            mComponentRender.updateTag("reason", new Func1<Map<String, Object>, Map<String, Object>>() {
                                @Override
                                public Map<String, Object> call(Map<String, Object> map) {
                                    if (map != null) {
                                        map.put("rightText", getString(R.string.trade_refund_choose));
                                        map.put("detailText", "");
                                    }
                                    return map;
                                }
                            });

                            mComponentRender.updateTag("photo", new Func1<Map<String, Object>, Map<String, Object>>() {
                                @Override
                                public Map<String, Object> call(Map<String, Object> map) {
                                    if (map != null) {
                                        map.put("essenty", String.valueOf("2".equals(mGoodsReceived)));
                                    }
                                    return map;
                                }
                            });
                        }
                    }
                    break;
                // Only a real change reaches the presenter; its answer returns through
                // onRefundCountChanged, which rewrites the payment row.
                case "refund_event_count_changed":
                    // 数量
                    if (!TextUtils.equals(mCount, String.valueOf(entry.getValue()))) {
                        mCount = String.valueOf(entry.getValue());
                        if (mPresenter != null) {
                            mPresenter.applyRefundCountChange(mOrderId, mOrderEntryId, String.valueOf(entry.getValue()));
                        }
                    }
                    break;
                case "refund_event_bind_reason":
                    // 属性列表原因数据
                    if (mPopManager != null && entry.getValue() instanceof Map) {
                        mPopManager.setData((Map) entry.getValue(), false);
                    }
                    break;
                case "refund_event_choose_status":
                    if (mPopManager != null) {
                        mPopManager.selectStatus(String.valueOf(entry.getValue()));
                    }
                    break;
                // A reason can only be picked after a goods status, because the popup is given
                // mGoodsReceived together with the event value.
                case "refund_event_choose_reason":
                    // 选择原因
                    if (TextUtils.isEmpty(mGoodsReceived)) {
                        ToastHelper.showToast(this, R.string.trade_refund_warn_no_status, Toast.LENGTH_SHORT);
                        break;
                    }

                    if (mPopManager != null && !TextUtils.isEmpty(mGoodsReceived)) {
                        mPopManager.showReasons(String.valueOf(entry.getValue()), mGoodsReceived);
                    }
                    break;
                // Empty amounts are not sent; the server's answer comes back through
                // onRefundPaymentChanged.
                case "refund_event_apply_payment_changed":
                    String price = String.valueOf(entry.getValue());
                    if (!TextUtils.isEmpty(price)) {
                        if (mPresenter != null) {
                            mPresenter.applyRefundPaymentChange(mOrderId, mOrderEntryId, price);
                        }
                    }
                    break;
                case "refund_event_description_changed":
                    mDescription = String.valueOf(entry.getValue());
                    break;
                // Only the reason id is kept for submission, while the reason text and remark go
                // to the reason row; values of any other type are ignored.
                case "refund_event_reason_changed":
                    // 选择原因回调
                    if (entry.getValue() instanceof RefundPopManager.ReasonModel) {
                        final RefundPopManager.ReasonModel reasonModel = (RefundPopManager.ReasonModel) entry.getValue();
                        mApplyReasonId = reasonModel.id;
                        if (!TextUtils.isEmpty(mApplyReasonId) && mComponentRender != null && mPopManager != null) {
                            mComponentRender.updateTag("reason", new Func1<Map<String, Object>, Map<String, Object>>() {
                                @Override
                                public Map<String, Object> call(Map<String, Object> map) {
                                    if (map != null) {

                                        map.put("rightText", reasonModel.reason);
                                        map.put("detailText", reasonModel.remark);
                                    }
                                    return map;
                                }
                            });
                        }
                    }
                    break;
                // The picked file comes back through onActivityResult, is uploaded, and ends up in
                // onUploaded.
                case "refund_event_add_image":
                    // 添加图片按钮
                    mPickPhotoManager.addPhoto();
                    break;
                // The URL is removed from both mUrls and the photo tag's imageArray so the two
                // lists stay in step; List.remove drops only the first equal entry.
                case "refund_event_del_image":
                    final String imageUrl = String.valueOf(entry.getValue());
                    mUrls.remove(imageUrl);
                    if (mComponentRender != null) {
                        mComponentRender.updateTag("photo", new Func1<Map<String, Object>, Map<String, Object>>() {
                            @Override
                            public Map<String, Object> call(Map<String, Object> map) {
                                if (map != null && map.get("imageArray") instanceof List) {
                                    ((List) map.get("imageArray")).remove(imageUrl);
                                }
                                return map;
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Reads identifiers from the launching intent's data URI; with no URI, or with a parameter
     * missing, the matching fields stay null.
     */
    private void initParams() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            mRefundBiz = uri.getQueryParameter("refundBiz");
            mOrderId = uri.getQueryParameter("orderId");
            mOrderEntryId = uri.getQueryParameter("orderEntryId");
            mBuyerUserId = uri.getQueryParameter("buyerUserId");
            mRoleCode = uri.getQueryParameter("roleCode");
        }
    }

    /**
     * Builds the template pipeline: a data child whose callbacks react to the loaded order data
     * and to load errors, added before the component builder that draws the form.
     */
    private void loadContentView() {
        mComponentRender = new TemplateViewBuilder(new ComponentFactory2());
        DataTemplateView dataTemplateRender = new DataTemplateView();
        dataTemplateRender.setSuccessCallback(new Func1<Object, Object>() {
            @Override
            public Object call(Object o) {
                try {
                    // The loaded object is turned into JSON text and parsed back as
                    // RefundOrderInfo, and mCount is seeded from the first entry's quantity; no
                    // entries or a parse failure give "1".
                    RefundOrderInfo refundOrderInfo = JSON.parseObject(JSON.toJSONString(o), RefundOrderInfo.class);
                    if (refundOrderInfo == null || CollectionUtils.isEmptyCollection(refundOrderInfo.orderEntryVOList)) {
                        mCount = String.valueOf(1);
                    } else {
                        mCount = refundOrderInfo.orderEntryVOList.get(0).quantity;
                    }
                } catch (Exception e) {
                    mCount = String.valueOf(1);
                }

                // The data is returned unchanged so rendering continues with the original object.
                return o;
            }
        });

        dataTemplateRender.setErrorCallback(new Func1<Object, Object>() {
            @Override
            public Object call(Object o) {
                // Load errors hide the submit button and show the error layout; the message text
                // is set only when the error is an Exception.
                mApplyView.setVisibility(View.INVISIBLE);
                //loading失败页面
                ViewGroup mLayoutError = (ViewGroup) findViewById(R.id.refund_order_error);
                mLayoutError.setVisibility(View.VISIBLE);
                TextView mTvDescription = (TextView) findViewById(R.id.refund_order_error_desc_tv);

                if (o instanceof Exception) {
                    mTvDescription.setText(MtopError.getErrorMessage((Throwable) o));
                }
                return null;
            }
        });

        try {
            mTemplateRender.addChild(dataTemplateRender);
            mTemplateRender.addChild(mComponentRender);
            // fetchTemplate and createViewAsync can throw before any Observable exists; that case
            // is caught below and tracked with the full stack trace.
            TemplateLoader loader = new TemplateLoader("refund_apply");
            Observable<View> observable =
                    mTemplateRender.createViewAsync(mContentView.getContext(), loader.fetchTemplate(mContentView.getContext(), "refund_apply"));
            mSubs.add(observable.subscribe(new DefaultErrorSubscriber<View>() {
                @Override
                public void onNext(View view) {
                    super.onNext(view);
                    // A successful build shows the submit button, hides the error layout and
                    // appends the form view to the content container.
                    mApplyView.setVisibility(View.VISIBLE);
                    ViewGroup mLayoutError = (ViewGroup) findViewById(R.id.refund_order_error);
                    mLayoutError.setVisibility(View.GONE);
                    mContentView.addView(view);
                }

                @Override
                public void onError(Throwable e) {
                    // Asynchronous failures are tracked as a custom hit that carries only the
                    // exception message.
                    super.onError(e);
                    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("ApplyRefund");
                    hitBuilder.setControlName("layout_error");
                    hitBuilder.putProperty("trace", e.getMessage());
                    hitBuilder.send2();
                }
            }));
        } catch (Exception e) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("ApplyRefund");
            hitBuilder.setControlName("layout_error");
            hitBuilder.putProperty("trace", Log.getStackTraceString(e));
            hitBuilder.send2();
        }
    }

    private void registerRefundEvent() {
        // Refund events come from the bus obtained for this activity, while subscribeActionEvent
        // listens on the default bus.
        mSubs.add(EventBus2.getInstance(this).subscribe3(EventParams.class, new DefaultErrorSubscriber<EventParams>() {
            @Override
            public void onNext(EventParams eventParams) {
                super.onNext(eventParams);

                handleRefundEvent(eventParams);
            }
        }));
    }

    private void subscribeActionEvent() {
        mSubs.add(EventBus2.getDefault().subscribe3(ActionParams.class, new DefaultErrorSubscriber<ActionParams>() {
            @Override
            public void onNext(ActionParams actionParams) {
                super.onNext(actionParams);

                // Each action is handed to the dispatcher with this activity as its context.
                mActionHandler.dispatch(ApplyRefundActivity.this, actionParams);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Subscriptions are cancelled first so no late event or load result reaches the helpers
        // being torn down; each helper is then released and nulled.
        mSubs.unsubscribe();

        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }

        if (mKeyboardAwarable != null) {
            mKeyboardAwarable.unregister();
            mKeyboardAwarable = null;
        }

        if (mPopManager != null) {
            mPopManager.unsubscribe();
            mPopManager = null;
        }

        if (mPickPhotoManager != null) {
            mPickPhotoManager.destroy();
            mPickPhotoManager = null;
        }

        mTemplateRender.destroy();
    }

    @Override
    public void onRefundOrderInfoLoaded(RefundOrderInfo refundOrderInfo) {

    }

    @Override
    public void onRefundOrderInfoLoadFailed(Throwable throwable) {

    }

    @Override
    public void onRefundCountChanged(JSONObject jsonObject) {
        // A count change refreshes the payment row with isCount true, so the row's applyPayment is
        // replaced as well.
        updatePaymentText(jsonObject, true);
    }

    @Override
    public void onRefundCountChangeFailed(Throwable throwable) {
        // A NetError shows the server's retMsg; any other failure shows the generic network toast.
        // The other failure callbacks follow the same rule.
        if (throwable instanceof NetError) {
            ToastHelper.showMessageToast(this, ((NetError) throwable).retMsg, Toast.LENGTH_SHORT);
        } else {
            ToastHelper.showToast(this, R.string.common_network_error, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRefundPaymentChanged(JSONObject jsonObject) {
        updatePaymentText(jsonObject, false);
    }

    @Override
    public void onRefundPaymentChangeFailed(Throwable throwable) {
        if (throwable instanceof NetError) {
            ToastHelper.showMessageToast(this, ((NetError) throwable).retMsg, Toast.LENGTH_SHORT);
        } else {
            ToastHelper.showToast(this, R.string.common_network_error, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Stores the server's applyPayment so applyRefund sends it, and writes it to the payment row's
     * subTotal; the row's applyPayment is replaced only after a count change and left unchanged
     * after an amount change, while expectCouponStr is always copied from the response.
     */
    private void updatePaymentText(final JSONObject jsonObject, final boolean isCount) {
        mApplyPayment = jsonObject.getString("applyPayment");
        if (mComponentRender != null) {
            mComponentRender.updateTag("payment", new Func1<Map<String, Object>, Map<String, Object>>() {
                @Override
                public Map<String, Object> call(Map<String, Object> map) {
                    if (map != null) {
                        map.put("subTotal", mApplyPayment);

                        if (isCount) {
                            map.put("applyPayment", mApplyPayment);
                        }

                        map.put("expectCouponStr", jsonObject.getString("expectCouponStr"));
                    }
                    return map;
                }
            });
        }
    }

    @Override
    public void onRefundApplied(RefundResultInfo resultInfo) {
        // A popup operation from the server takes precedence; otherwise a refund id opens the
        // success dialog, and a null result or one with neither field shows nothing.
        if (resultInfo != null) {
            if (resultInfo.lstPopupOperationVO != null) {
                ActionFactory2.create("popUp").show2(this, resultInfo.lstPopupOperationVO);
            } else if (resultInfo.refundId != null) {
                mPopManager.showRefundDialog(getString(R.string.trade_refund_apply_success), resultInfo.refundId);
            }
        }
    }

    @Override
    public void onRefundApplyFailed(Throwable throwable) {
        if (throwable instanceof NetError) {
            ToastHelper.showMessageToast(this, ((NetError) throwable).retMsg, Toast.LENGTH_SHORT);
        } else {
            ToastHelper.showToast(this, R.string.common_network_error, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onStartLoading() {
        // Only one loading dialog exists at a time; onStopLoading dismisses it and clears the
        // field so the next load creates a new one.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialogFactory.createLoadingDialog(this);
        }
    }

    @Override
    public void onStopLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public void onUploaded(final String url) {
        // The URL goes in at index 0 of both lists so the newest photo comes first and the
        // positions still match for deletion.
        mUrls.add(0, url);
        if (mComponentRender != null) {
            mComponentRender.updateTag("photo", new Func1<Map<String, Object>, Map<String, Object>>() {
                @Override
                public Map<String, Object> call(Map<String, Object> map) {
                    if (map != null && map.get("imageArray") instanceof List) {
                        ((List) map.get("imageArray")).add(0, url);
                    }
                    return map;
                }
            });
        }
    }

    @Override
    public void onAddPhotoFailed(Throwable throwable) {
        ToastHelper.showToast(this, R.string.trade_refund_add_photo_failed, Toast.LENGTH_SHORT);
    }

    @Override
    public void onUploadFailed(Throwable throwable) {
        ToastHelper.showToast(this, R.string.trade_refund_upload_photo_failed, Toast.LENGTH_SHORT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-empty path from the picker is uploaded; success then arrives in onUploaded.
        String path = mPickPhotoManager.getResultPath(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(path)) {
            mPickPhotoManager.upload(path);
        }
    }

    @Override
    public String getCommonTitle() {
        return getApplicationContext().getResources().getString(R.string.trade_apply_for_refund);
    }

    @Override
    public String getPageName() {
        // Tracking uses the page name and spm reported by the template container.
        return mTemplateRender != null ? mTemplateRender.getPageName() : null;
    }

    @Override
    public String getSpm() {
        return mTemplateRender != null ? mTemplateRender.getSpm() : null;
    }

    @Override
    public Map<String, String> getProperties() {
        // No extra tracking properties are added.
        return null;
    }
}
