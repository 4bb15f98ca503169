/*
 * Drives the delivery form: getOrderInfo shows a loading state and requests the order, and
 * OrderInfoCallback passes the response to bindOrderInfo, which fills in the receiver and product
 * summary and looks up every input and section view. The send-way dialog records sendWayType and
 * shows only the section that matches it. The getters and the has and valid checks read the inputs
 * back for the hosting DeliverMainActivity. A broadcast receiver registered at inflation writes
 * scanned codes into the tracking-number field. Most view fields stay null until bindOrderInfo has
 * run, so the getters depend on it.
 */
package com.alibaba.wireless.lstretailer.deliver.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.activity.ChooseLogisticsCompanyActivity;
import com.alibaba.wireless.lstretailer.deliver.activity.DeliverMainActivity;
import com.alibaba.wireless.lstretailer.deliver.activity.DeliverOrderEntriesActivity;
import com.alibaba.wireless.lstretailer.deliver.mtop.GetOrderInfoResponseData;
import com.alibaba.wireless.ma.MaActivity;
import com.alibaba.wireless.widget.view.AlibabaViewStub;
import com.alibaba.wireless.widget.view.commonview.CommonLinearLayout;

import app.util3.DisplayUtils;
import shared.common.framework.image.ImageLoader;
import d.c.f.f0.i.logisticsui.BaseListAdapter;
import d.c.f.f0.i.logisticsui.SingleChoiceAdapter;
import d.c.f.f0.i.logisticsui.SingleChoiceDialog;
import d.c.f.f0.i.request.LogisticsRequestService;
import app.service3.ServiceManager;
import app.track.TrackUtils;
import app.core.base.widget.state.ViewState;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DeliverMainView extends AlibabaViewStub {

    /**
     * Extra key that onReceive reads the scanned code from.
     */
    public static final String BARCODE_RESULT = "barcode_result";
    /**
     * Action used both in the IntentFilter at registration and in the check inside onReceive.
     */
    public static final String ACTION_BAROCDE_DECOCE = "action_barcode_decode";
    /**
     * Set from the response id in bindOrderInfo rather than from the getOrderInfo argument, and
     * sent to the order-entries screen.
     */
    public long orderId;
    public EditText trackingNoInput;
    public EditText remarkInput;
    public EditText otherInput;
    public EditText priceTrackedNoInput;

    public TextView sendWayView; // 发货方式标签
    public TextView companyView; // 物流公司标签
    public TextView remarkCountView; // 发货备注字数提示标签
    public TextView otherCountView; // 其他原因字数提示标签

    public EditText thirdLogisticsNameInput;  // 第三方物流商名称
    public EditText thirdLogisticsTelInput;   // 第三方物流商电话
    public EditText salerNameInput;           // 卖家信息-姓名
    public EditText salerTelInput;            // 卖家信息-电话


    public LinearLayout logisticsInfoLayout; // 物流信息布局
    public LinearLayout noLogisticsTipLayout; // 无需物流信息布局
    public LinearLayout remarkLayout; // 发货备注布局
    public LinearLayout thirdLogisticsLayout; // 第三方物流商信息
    public LinearLayout oldLayout; // 补运费
    public LinearLayout salerLayout; // 卖家配送
    public LinearLayout buyerLayout; // 买家自提
    public LinearLayout otherLayout; // 其他方式
    public CommonLinearLayout loadingView;


    /**
     * Index into the six send-way names, from 0 to 5. It stays 0, the first option, until the user
     * picks one in the dialog.
     */
    public int sendWayType;

    public DeliverMainView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public int onCreateView() {
        // Layout that the base stub inflates; onFinishChildInflate runs after it is in place.
        return R.layout.deliver_main_view;
    }

    @Override
    public void onFinishChildInflate() {
        super.onFinishChildInflate();
        // This container shows the loading, empty and error states and is dismissed once data
        // arrives.
        loadingView = findViewByID(R.id.layout_deliver_main_container);
        // The overload that takes a flags argument exists only from API 26. RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts from this app, and older versions fall back to the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.registerReceiver(barcodeReceiver, new IntentFilter(ACTION_BAROCDE_DECOCE),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(barcodeReceiver, new IntentFilter(ACTION_BAROCDE_DECOCE));
        }
    }

    /**
     * Makes the view visible and shows the loading state before the async query. The callback
     * keeps this view and the id so that a retry can repeat the same request.
     */
    public void getOrderInfo(long orderId){
        setVisibility(View.VISIBLE);
        loadingView.show(ViewState.LOADING).handler("正在加载订单信息...");
        LogisticsRequestService.getInstance().queryOrderInfo(orderId, new OrderInfoCallback(this, orderId));
    }

    /**
     * 绑定数据
     * @param data 接口返回的数据
     */
    public final void bindOrderInfo(GetOrderInfoResponseData data){
        // Replaces orderId with the id the server returned. OrderInfoCallback only gets here when
        // that id is positive.
        orderId = data.getId();
        ImageLoader imageLoader = ServiceManager.getOrCreate(ImageLoader.class);
        DeliverMainActivity activity = (DeliverMainActivity) mContext;
        // Hands the order's entry ids to the hosting activity, so the host must be a
        // DeliverMainActivity or the cast fails.
        activity.validateOrderInfo(data.getOrderEntryIds());

        ((TextView)findViewByID(R.id.tv_deliver_receiver_name)).setText(data.getReceiverName());
        ((TextView)findViewByID(R.id.tv_deliver_receiver_phone)).setText(data.getReceiverContact());
        ((TextView)findViewByID(R.id.tv_deliver_receiver_address)).setText(data.getReceiverAddress());

        // Loads the product thumbnail at a 65dp square size converted to pixels.
        imageLoader.bindImage((ImageView)findViewByID(R.id.iv_deliver_product_icon), data.getImgUrl(), DisplayUtils.dipToPx(65.0F)
            , DisplayUtils.dipToPx(65.0F));
        ((TextView)findViewByID(R.id.tv_deliver_product_type_count)).setText(data.getKinds() + "种");
        TextView productsTotalCount = (TextView)findViewByID(R.id.tv_deliver_products_total_count);
        double quantity = data.getQuantity();
        // Whole quantities drop the decimal: 12.0 with unit "件" shows "12件", while 12.5 shows
        // "12.5件".
        if(quantity % 1.0d == 0){
            productsTotalCount.setText(((Double)quantity).intValue() + data.getUnit());
        }else {
            productsTotalCount.setText(quantity + data.getUnit());
        }
        // INVISIBLE rather than GONE keeps the label's space, so the row layout does not shift.
        findViewByID(R.id.tv_deliver_products_part_refund).setVisibility(data.isPartRefund()? View.VISIBLE : View.INVISIBLE);
        findViewByID(R.id.tv_deliver_products_part_send).setVisibility(data.isPartDeliver()? View.VISIBLE : View.INVISIBLE);

        trackingNoInput = findViewByID(R.id.et_deliver_input_tracking_no);
        trackingNoInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.report("fh_deliveryID_input");
            }
        });

        remarkInput = findViewByID(R.id.et_deliver_remark);
        remarkInput.addTextChangedListener(remarkTextWatcher);
        // Once the remark spans more than four lines, the parent is told not to steal the gesture,
        // so the field can scroll its own text. The parent regains control on finger up.
        remarkInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.et_deliver_remark) {
                    if (remarkInput.getLineCount() > 4) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false lets the EditText still handle the touch normally, such as focus
                // and cursor placement.
                return false;
            }
        });
        // These lookups fill the fields that the getters, the text watchers and the send-way
        // dialog use afterwards.
        sendWayView = findViewByID(R.id.tv_deliver_choose_send_way);
        companyView = findViewByID(R.id.tv_deliver_choose_company);
        remarkCountView = findViewByID(R.id.tv_deliver_remark_wordscount);
        otherCountView = findViewByID(R.id.tv_deliver_other_wordscount);
        thirdLogisticsNameInput = findViewByID(R.id.et_deliver_third_logistics_name);
        thirdLogisticsTelInput = findViewByID(R.id.et_deliver_third_logistics_tel);
        priceTrackedNoInput = findViewByID(R.id.et_deliver_price_input_tracked_no);
        salerNameInput = findViewByID(R.id.et_deliver_saler_name);
        salerTelInput = findViewByID(R.id.et_deliver_saler_tel);
        otherInput = findViewByID(R.id.et_deliver_other_reason);
        otherInput.addTextChangedListener(otherTextWatcher);
        // Same scroll handling as the remark field, applied to the other-reason field.
        otherInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() == R.id.et_deliver_other_reason) {
                    if (otherInput.getLineCount() > 4) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }

                }
                return false;
            }
        });

        // Sections whose visibility the send-way dialog switches according to the chosen index.
        logisticsInfoLayout = findViewByID(R.id.layout_deliver_logistics_info);
        noLogisticsTipLayout = findViewByID(R.id.layout_deliver_no_logistics_tip);
        remarkLayout = findViewByID(R.id.layout_deliver_remark);
        thirdLogisticsLayout = findViewByID(R.id.layout_deliver_third_logistics);
        oldLayout = findViewByID(R.id.layout_deliver_old);
        salerLayout = findViewByID(R.id.layout_deliver_saler);
        buyerLayout = findViewByID(R.id.layout_deliver_buyer);
        otherLayout = findViewByID(R.id.layout_deliver_other);
    }

    /**
     * 监听备注输入改变监听器
     */
    public TextWatcher remarkTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the current length out of 500, and the count turns bold red once it goes over.
            // For example, 503 characters gives countLeft -3 and renders "503 / 500" with 503 in
            // red. The limit matches isRemarkValid.
            int max = 500;
            int countLeft = max - s.length();
            String template = countLeft < 0 ? "<b><font color='red'>%d</font></b>" : "%d";
            template += " / " + max;
            remarkCountView.setText(Html.fromHtml(String.format(Locale.getDefault(), template, s.length())));
        }
    };

    /**
     * 监听原因输入改变监听器
     */
    public TextWatcher otherTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same 500-character counter as the remark watcher, written to otherCountView and
            // matching isReasonValid.
            int max = 500;
            int countLeft = max - s.length();
            String template = countLeft < 0 ? "<b><font color='red'>%d</font></b>" : "%d";
            template += " / " + max;
            otherCountView.setText(Html.fromHtml(String.format(Locale.getDefault(), template, s.length())));
        }
    };

    /**
     * 监听扫码内容广播接收器
     */
    public BroadcastReceiver barcodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-checks the action before reading the barcode extra and writing it into the
            // tracking-number field.
            if(intent.getAction().equals(ACTION_BAROCDE_DECOCE)) {
                String barcode = intent.getStringExtra(BARCODE_RESULT);
                validateLogisticsTracingNO(barcode);
            }
        }
    };

    /**
     * Dispatches clicks by view id. The products row opens the entry list with the currently
     * chosen entry ids, the send-way label opens the dialog, the company label starts the company
     * chooser for a result, and the scan icon starts the scanner.
     */
    public void onClickDeliverView(View view){
        int viewId = view.getId();

        if(viewId == R.id.layout_deliver_products){
            TrackUtils.report("fh_goods_list_click");
            Intent intent = new Intent(mContext, DeliverOrderEntriesActivity.class);
            intent.putExtra("orderId", orderId);
            DeliverMainActivity activity = (DeliverMainActivity) mContext;
            intent.putExtra("key_choosed_order_entry_ids", activity.getOrderEntryIdsToSend());

            ((FragmentActivity)mContext).startActivityForResult(intent, DeliverMainActivity.ORDER_ENTRY_RESULT_ACTIVITY_REQUEST_CODE);
        } else if(viewId == R.id.tv_deliver_choose_send_way){
            showSendWayDialog();
        } else if(viewId == R.id.tv_deliver_choose_company) {
            Intent intent = new Intent(mContext, ChooseLogisticsCompanyActivity.class);
            ((FragmentActivity)mContext).startActivityForResult(intent, 4096);
        } else if(viewId == R.id.iv_deliver_input_tracking_no) {
            TrackUtils.report("fh_deliveryID_scan");
            Intent intent = new Intent(mContext, MaActivity.class);
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if(!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }

    public SingleChoiceDialog sendWayDialog;

    /**
     * 展示发货方式选择
     */
    public final void showSendWayDialog() {
        // The dialog and its adapter are built only on the first call. Later calls just show the
        // same instance again, with the same listener and names list.
        if(sendWayDialog == null){
            sendWayDialog = new SingleChoiceDialog((FragmentActivity) mContext, R.style.dialog_pop_animation_style);
            final List<String> sendWayNames = Arrays.asList("自己联系物流", "其他第三方（如小型物流商）", "补运费/差价", "卖家配送",
                    "买家自提", "其他方式");
            BaseListAdapter<String> adapter = new SingleChoiceAdapter(mContext, new SingleChoiceAdapter.OnItemSelectListener() {
                @Override
                public void onItemSelected(int index) {
                    sendWayDialog.dismiss();
                    // Index 0 shows both the logistics info and the remark section, and indexes 1
                    // to 5 each show one section in list order. For example, choosing "卖家配送" gives
                    // index 3, which shows only salerLayout.
                    sendWayType = index;

                    logisticsInfoLayout.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
                    remarkLayout.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
                    thirdLogisticsLayout.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
                    oldLayout.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
                    salerLayout.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
                    buyerLayout.setVisibility(index == 4 ? View.VISIBLE : View.GONE);
                    otherLayout.setVisibility(index == 5 ? View.VISIBLE : View.GONE);
                    // The label shows the chosen name, so it always matches sendWayType.
                    sendWayView.setText(sendWayNames.get(index));
                }
            });
            adapter.setItems(sendWayNames);
            sendWayDialog.prepare();
            sendWayDialog.setTitleText("选择发货方式");
            sendWayDialog.showAdapterDialog(mContext, adapter);
        }
        sendWayDialog.showDialog();
    }

    public int getSendWayType(){
        return sendWayType;
    }

    /**
     * These getters read fields assigned in bindOrderInfo, so they need it to have run first.
     */
    public String getDeliverThirdLogisticsName(){
        return thirdLogisticsNameInput.getText().toString();
    }

    public String getDeliverThirdLogisticsTel(){
        return thirdLogisticsTelInput.getText().toString();
    }

    public String getDeliverPriceInputTrackedNo(){
        return priceTrackedNoInput.getText().toString();
    }

    public String getDeliverSalerName(){
        return salerNameInput.getText().toString();
    }

    public String getDeliverSalerTel(){
        return salerTelInput.getText().toString();
    }

    public boolean hasRemark(){
        return !TextUtils.isEmpty(getRemark());
    }

    public boolean hasReason(){
        return !TextUtils.isEmpty(getReason());
    }

    /**
     * An empty remark counts as valid. Only text longer than 500 characters fails, which is the
     * same point where the counter turns red.
     */
    public boolean isRemarkValid(){
        String remark = getRemark();
        return !hasRemark() || remark.length() <= 500;
    }

    /**
     * Same rule as isRemarkValid, applied to the other-reason field.
     */
    public boolean isReasonValid(){
        String reason = getReason();
        return !hasReason() || reason.length() <= 500;
    }

    /**
     * Clears the field and then appends the code, which replaces any earlier value and places the
     * cursor after the new text.
     */
    public void validateLogisticsTracingNO(String logisticsTracingNO){
        trackingNoInput.setText("");
        trackingNoInput.append(logisticsTracingNO);
    }

    /**
     * Same replace-then-append as validateLogisticsTracingNO, applied to the price tracking-number
     * field.
     */
    public void validatetDeliverPriceInputTrackedNo(String logisticsTracingNO){
        priceTrackedNoInput.setText("");
        priceTrackedNoInput.append(logisticsTracingNO);
    }

    public void validateLogisticsCompanyName(String companyName){
        // companyView is only assigned in bindOrderInfo, so it is looked up here when this runs
        // before binding.
        if(companyView == null) {
            companyView = findViewByID(R.id.tv_deliver_choose_company);
        }
        if(companyView != null) {
            companyView.setText(companyName);
        }
    }

    public String getTrackingNo(){
        return trackingNoInput.getText().toString();
    }

    public String getRemark(){
        return remarkInput.getText().toString();
    }

    public String getReason(){
        return otherInput.getText().toString();
    }
}
