/*
 * Drives the screen that ships an order. onCreate reads the order id from the intent and wires the
 * confirm button, then either loads the order into DeliverMainView or registers a one-shot login
 * listener that loads it after login. On confirm, the send-way type chosen in the view picks the
 * path: type 0 needs a chosen logistics company and a tracking number, while types 1 to 5 build a
 * no-logistics request whose fields depend on the type. Both paths disable the button, show a
 * loading state and send through LogisticsRequestService with one shared callback, which restores
 * the screen and shows a result dialog that closes the activity on success. The chosen company and
 * the entry ids to send arrive earlier through onActivityResult or validateOrderInfo and wait in
 * fields until confirm.
 */
package com.alibaba.wireless.lstretailer.deliver.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.wireless.AlibabaTitleBarActivity;
import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;
import com.alibaba.wireless.lstretailer.deliver.mtop.SendDummyOrderRequest;
import com.alibaba.wireless.lstretailer.deliver.mtop.SendOfflineOrderRequest;
import com.alibaba.wireless.lstretailer.deliver.mtop.SendOrderResponseData;
import com.alibaba.wireless.lstretailer.deliver.view.DeliverMainView;
import com.alibaba.wireless.widget.view.commonview.CommonLinearLayout;

import app.log.Logger2;
import app.common.foundation.auth.BrandAuthStore;
import app.track.TrackUtils;
import app.common.foundation.notify.ResultNotifier;
import app.service3.ServiceManager;
import app.account.UserManager;
import app.login.listener.LoginListener;
import app.tracking2.PageTracker;
import app.dialog.DialogBuilder;
import app.core.base.widget.state.ViewState;
import d.c.f.f0.i.request.DataCallback2;
import d.c.f.f0.i.request.LogisticsRequestService;
import app.common.foundation.biz.deliver.util.IpUtils;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeliverMainActivity extends AlibabaTitleBarActivity {

  /**
   * Extra key for the entry ids returned by the entries screen; onActivityResult reads it and also
   * uses it as the debug log tag.
   */
  public static final String KEY_ORDER_ENTRY_IDS_TO_SEND = "key_order_ids_to_send";

  /**
   * Extra key for the order id; this screen reads it as a string, while
   * DeliverOrderEntriesActivity reads the same key as a long.
   */
  public static final String KEY_ORDER_ID = "orderId";

  /**
   * Request code that onActivityResult matches to take the entry ids back from the entries screen;
   * only a RESULT_OK reply is read.
   */
  public static final int ORDER_ENTRY_RESULT_ACTIVITY_REQUEST_CODE = 1001;

  public DeliverMainView mDeliverMainView;
  public Button mBtnSendConfirm;
  /**
   * Shows the loading state during a send and is dismissed when the callback answers.
   */
  public CommonLinearLayout mContentContainer;

  /**
   * Stays 0 when the intent carries no order id, and that 0 is still passed to getOrderInfo and
   * the request builders.
   */
  public long mOrderId;
  /**
   * Set from the entries screen result or by validateOrderInfo, where an empty value means every
   * entry has already shipped.
   */
  public String mOrderEntryIdsToSend;
  /**
   * deliverOfflineOrder refuses to send while this is null, and resetChoosedLogisticsCompany
   * clears it.
   */
  public LogisticsModel mChoosedLogisticsModel;

  /**
   * Shared by both send paths. Empty and error replies pass null, so the dialog reports a plain
   * failure, while delivered data lets the dialog read its success flag and message.
   */
  public DataCallback2<SendOrderResponseData>
      mV5RequestListener2 =
          new DataCallback2<SendOrderResponseData>() {


            @Override
            public void onEmpty() {
              showSendResultDialog(null);
            }

            @Override
            public void deliver(Object tag, SendOrderResponseData data) {
              showSendResultDialog(data);
            }

            @Override
            public void onError() {
              showSendResultDialog(null);
            }
          };

  /**
   * Builds the request first, including the IP lookup, and only then fills it by send-way type 1
   * to 5. Each type checks its own required inputs and shows a toast for the first one missing,
   * leaving isValidateSucc false so nothing is sent. Every valid branch sets condition, name, tel,
   * bill number and remarks, using empty strings for fields that type does not use. A type outside
   * 1 to 5 matches no branch and sends nothing.
   */
  private void deliverDummyOrder() {
    SendDummyOrderRequest request = LogisticsRequestService.buildDummyOrderRequest(String.valueOf(mOrderId), mOrderEntryIdsToSend, BrandAuthStore.getSid(), "cbu-trade", getIp());
    Boolean isValidateSucc = false;
    if (1 == mDeliverMainView.getSendWayType()) {
      if (TextUtils.isEmpty(mDeliverMainView.getDeliverThirdLogisticsName())) {
        Toast.makeText(this, "请输入物流名称", Toast.LENGTH_SHORT).show();
      } else if (TextUtils.isEmpty(mDeliverMainView.getDeliverThirdLogisticsTel())) {
        Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
      } else {
        TrackUtils.report("fh_delivery_mode_nologistics_third_click");
        isValidateSucc = true;
        // The condition code is the send-way type as a string, so type 1 sends "1".
        request.setNoLogisticsCondition("1");
        request.setNoLogisticsName(mDeliverMainView.getDeliverThirdLogisticsName());
        request.setNoLogisticsTel(mDeliverMainView.getDeliverThirdLogisticsTel());
        // The tracking-number input is optional for this type and is sent as entered, possibly
        // empty.
        request.setNoLogisticsBillNo(mDeliverMainView.getDeliverPriceInputTrackedNo());
        request.setRemarks("");
      }
    } else if (2 == mDeliverMainView.getSendWayType()) {
      // Type 2 has the tracking-number input as its only required field and sends it as the bill
      // number.
      if (TextUtils.isEmpty(mDeliverMainView.getDeliverPriceInputTrackedNo())) {
        Toast.makeText(this, "请输入订单号", Toast.LENGTH_SHORT).show();
      } else {
        TrackUtils.report("fh_delivery_mode_nologistics_add_click");
        isValidateSucc = true;
        request.setNoLogisticsCondition("2");
        request.setNoLogisticsName("");
        request.setNoLogisticsTel("");
        request.setNoLogisticsBillNo(mDeliverMainView.getDeliverPriceInputTrackedNo());
        request.setRemarks("");
      }
    } else if (3 == mDeliverMainView.getSendWayType()) {
      if (TextUtils.isEmpty(mDeliverMainView.getDeliverSalerName())) {
        Toast.makeText(this, "请输入配送人员姓名", Toast.LENGTH_SHORT).show();
      } else if (TextUtils.isEmpty(mDeliverMainView.getDeliverSalerTel())) {
        Toast.makeText(this, "请输入联系方式", Toast.LENGTH_SHORT).show();
      } else {
        TrackUtils.report("fh_delivery_mode_nologistics_seller_click");
        isValidateSucc = true;
        request.setNoLogisticsCondition("3");
        request.setNoLogisticsName(mDeliverMainView.getDeliverSalerName());
        request.setNoLogisticsTel(mDeliverMainView.getDeliverSalerTel());
        request.setNoLogisticsBillNo(mDeliverMainView.getDeliverPriceInputTrackedNo());
        request.setRemarks("");
      }
    } else if (4 == mDeliverMainView.getSendWayType()) {
      // Type 4 has no inputs to check, so it always validates and sends empty detail fields.
      TrackUtils.report("fh_delivery_mode_nologistics_buyer_click");
      isValidateSucc = true;
      request.setNoLogisticsCondition("4");
      request.setNoLogisticsName("");
      request.setNoLogisticsTel("");
      request.setNoLogisticsBillNo("");
      request.setRemarks("");
    } else if (5 == mDeliverMainView.getSendWayType()) {
      // The length check comes first, so an over-long reason gets the limit message rather than
      // the missing-reason one; isReasonValid decides the length rule, not this method.
      if (mDeliverMainView.hasReason() && !mDeliverMainView.isReasonValid()) {
        Toast.makeText(this, "填写原因信息过长，最多输入500字", Toast.LENGTH_SHORT).show();
      } else if (!mDeliverMainView.hasReason()) {
        Toast.makeText(this, "请填写原因", Toast.LENGTH_SHORT).show();
      } else {
        TrackUtils.report("fh_delivery_mode_nologistics_other_click");
        isValidateSucc = true;
        request.setNoLogisticsCondition("5");
        request.setNoLogisticsName("");
        request.setNoLogisticsTel("");
        request.setNoLogisticsBillNo("");
        request.setRemarks(mDeliverMainView.getReason());
      }
    }
    // The button is disabled and the loading state shown only for a valid request, so a failed
    // check leaves the screen usable; the callback undoes both.
    if (isValidateSucc) {
      mBtnSendConfirm.setEnabled(false);
      mContentContainer.show(ViewState.LOADING).handler("正在操作发货...");
      LogisticsRequestService.getInstance().sendDummyOrder(request, mV5RequestListener2);
    }
  }

  /**
   * Checks the chosen company, then the tracking number, then the remark length, and returns after
   * the toast of the first failing check. Only then does it build the request from the company id
   * and name and the tracking number.
   */
  private void deliverOfflineOrder() {
    if (mChoosedLogisticsModel == null) {
      Toast.makeText(DeliverMainActivity.this, "请选择物流公司", Toast.LENGTH_SHORT).show();
      return;
    } else if (TextUtils.isEmpty(mDeliverMainView.getTrackingNo())) {
      Toast.makeText(DeliverMainActivity.this, "请输入运单号", Toast.LENGTH_SHORT).show();
      return;
    } else if (mDeliverMainView.hasRemark() && !mDeliverMainView.isRemarkValid()) {
      Toast.makeText(DeliverMainActivity.this, "备注信息过长，最多输入500字", Toast.LENGTH_SHORT).show();
      return;
    }
    SendOfflineOrderRequest request = LogisticsRequestService.buildOfflineOrderRequest(String.valueOf(mOrderId), mOrderEntryIdsToSend, BrandAuthStore.getSid(), "cbu-trade",
            mChoosedLogisticsModel.getCompanyId(), mChoosedLogisticsModel.getCompanyName(), mDeliverMainView.getTrackingNo(), getIp());
    // Remarks are set only when the view has one, so an empty remark leaves the request's default
    // value.
    if (mDeliverMainView.hasRemark()) {
      TrackUtils.report("fh_comments_input");
      request.setRemarks(mDeliverMainView.getRemark());
    }
    mBtnSendConfirm.setEnabled(false);
    mContentContainer.show(ViewState.LOADING).handler("正在操作发货...");
    LogisticsRequestService.getInstance().sendOfflineOrder(request, mV5RequestListener2);
  }

  /**
   * Walks every network interface and its addresses in enumeration order, skips loopback, and
   * returns the first address of the requested family. Addresses are upper-cased, and IPv6 results
   * lose any zone suffix after '%', so "FE80::1%WLAN0" becomes "FE80::1". Returns an empty string
   * when nothing matches or the enumeration throws.
   */
  public static String getIPAddress(boolean useIPv4) {
    try {
      List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface intf : interfaces) {
        List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
        for (InetAddress addr : addrs) {
          if (!addr.isLoopbackAddress()) {
            String sAddr = addr.getHostAddress().toUpperCase();
            boolean isIPv4 = IpUtils.isIPv4Address(sAddr);
            if (useIPv4) {
              if (isIPv4) {
                return sAddr;
              }
            } else {
              if (!isIPv4) {
                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                return delim < 0 ? sAddr : sAddr.substring(0, delim);
              }
            }
          }
        }
      }
    } catch (Exception ex) {
    } // exceptions are ignored
    return "";
  }

  /**
   * A missing or empty extra leaves mOrderId at its default of 0.
   */
  private void handleIntent() {

    String orderId = getIntent().getStringExtra(KEY_ORDER_ID);

    if (!TextUtils.isEmpty(orderId)) {
      mOrderId = Long.valueOf(orderId);
    }
  }

  /**
   * Login is judged only by whether a stored token is non-empty.
   */
  private boolean hasLogin() {
    return !TextUtils.isEmpty(BrandAuthStore.getToken());
  }

  /**
   * The main view is made visible before the container inside it is looked up and hidden again
   * after. The confirm listener sends type 0 to the tracking-number path and every other type to
   * the no-logistics path.
   */
  private void initUI() {
    mBtnSendConfirm = (Button) findViewById(R.id.btn_send_confirm);
    mDeliverMainView = (DeliverMainView) findViewById(R.id.v5_deliver_main_view);
    mDeliverMainView.setVisibility(View.VISIBLE);
    mContentContainer = (CommonLinearLayout) mDeliverMainView.findViewByID(R.id.layout_deliver_main_container);
    mDeliverMainView.setVisibility(View.INVISIBLE);
    mBtnSendConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TrackUtils.report("fh_confirm");
        // 0表示确定单号，1-5表示确定无单号细分模式
        if (mDeliverMainView.getSendWayType() == 0) {
          deliverOfflineOrder();
          // This event is reported after deliverOfflineOrder returns, whether or not its checks
          // passed.
          TrackUtils.report("fh_delivery_mode_booked_logistics_click");
        } else {
          deliverDummyOrder();
        }
      }
    });
  }

  /**
   * Turns the int from WifiInfo into dotted form, lowest byte first: 0x0100A8C0 gives 192.168.0.1.
   * Masking each shifted value with 0xFF stops the sign bits of a negative int from leaking in
   * through the arithmetic shift.
   */
  private String intToIp(int ipInt) {
    StringBuilder sb = new StringBuilder();
    sb.append(ipInt & 0xFF).append(".");
    sb.append((ipInt >> 8) & 0xFF).append(".");
    sb.append((ipInt >> 16) & 0xFF).append(".");
    sb.append((ipInt >> 24) & 0xFF);
    return sb.toString();
  }

  /**
   * Notifies listeners of the successful send before closing the screen.
   */
  private void onSendSuccess() {
    ResultNotifier.notifySendSuccess();
    finish();
  }

  /**
   * Re-enables the confirm button and drops the loading state first, so the screen is usable again
   * whatever the outcome. Success needs a non-null response whose success flag is true. A failed
   * response with a message appends that message on a new line, while a null response or an empty
   * message gives the bare failure text.
   */
  private void showSendResultDialog(SendOrderResponseData responseData) {
    mBtnSendConfirm.setEnabled(true);
    mContentContainer.dismiss();
    final boolean isSendOrderSuccess = (responseData != null && responseData.getSuccess());
    String errorInfo = "";
    if (!isSendOrderSuccess && responseData != null) {
      errorInfo = responseData.getResultMsg();
    }
    final String resultInfo = isSendOrderSuccess ? "发货操作成功" : (TextUtils.isEmpty(errorInfo) ? "发货操作失败" : "发货操作失败\n" + errorInfo);
    DialogBuilder builder = new DialogBuilder(this, R.style.dialog_pop_animation_style);
    // When the send succeeded, dismissing the dialog finishes the activity through onSendSuccess;
    // on failure nothing else happens, so the form stays open for another try.
    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        if (isSendOrderSuccess) {
          onSendSuccess();
        }
      }
    });
    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          // Keep the same logic with dialog onClick button.
          if (isSendOrderSuccess) {
            onSendSuccess();
          }
        }
        // Returning false leaves the key event to the dialog's normal handling.
        return false;
      }
    });
    builder.setTitle("提示");
    // Outside touches and cancel are turned off, so the result is acknowledged through the button
    // or handled by the key listener.
    builder.setCanceledOnTouchOutside(false);
    builder.setCancelable(false);
    builder.setMessage(resultInfo);
    builder.setButton1("确定", new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (isSendOrderSuccess) {
          onSendSuccess();
        }
      }

    }
    );
    builder.create();
  }

  public Button getConfirmButton() {
    return mBtnSendConfirm;
  }

  /**
   * With Wi-Fi off, falls back to the first non-loopback IPv4 address from any interface; with
   * Wi-Fi on, converts the address from the current connection info.
   */
  public String getIp() {
    WifiManager wifiMgr = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
    if (!wifiMgr.isWifiEnabled()) {
      return getIPAddress(true);
    }
    WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
    int ipInt = wifiInfo.getIpAddress();
    return intToIp(ipInt);
  }

  /**
   * One-shot listener: a successful login loads the order, while failure, cancel or an unknown
   * result closes the screen.
   */
  public LoginListener getLoginListener() {
    return new LoginListener() {
      @Override
      public boolean isOneShot() {
        return true;
      }

      @Override
      public void success() {
        mDeliverMainView.getOrderInfo(mOrderId);
      }

      @Override
      public void onUnknown() {
        finish();
      }

      @Override
      public void onFail() {
        finish();
      }

      @Override
      public void cancel() {
        finish();
      }
    };
  }

  public String getOrderEntryIdsToSend() {
    return mOrderEntryIdsToSend;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      // The logistics result is read only when the request code is 4096 and the result code is
      // RESULT_LOGISTICS_COMPANY_CHOOSED. Any other result code is ignored.
      case 4096:
        // Null data leaves the current company choice untouched.
        if (data == null) {
          return;
        }
        Bundle bundle = data.getExtras();
        switch (resultCode) {
          case ChooseLogisticsCompanyActivity.RESULT_LOGISTICS_COMPANY_CHOOSED:
            final Serializable logisticsModel = bundle.getSerializable("key_logistics_company_name");
            // Only a LogisticsModel is kept; anything else leaves the earlier choice in place. The
            // view is then given the new company name.
            if (logisticsModel != null && logisticsModel instanceof LogisticsModel) {
              mChoosedLogisticsModel = (LogisticsModel) logisticsModel;
              mDeliverMainView.validateLogisticsCompanyName(mChoosedLogisticsModel.getCompanyName());
            }
            break;
        }
        break;
      case ORDER_ENTRY_RESULT_ACTIVITY_REQUEST_CODE:
        // Any reply other than RESULT_OK keeps the previous entry ids.
        if (RESULT_OK == resultCode) {
          if (data == null) {
            return;
          }
          mOrderEntryIdsToSend = data.getStringExtra(KEY_ORDER_ENTRY_IDS_TO_SEND);
          Logger2.debug(KEY_ORDER_ENTRY_IDS_TO_SEND, mOrderEntryIdsToSend);
        }
        break;
    }
  }

  /**
   * Click handler from the layout, passed straight to the main view.
   */
  public void onClickDeliverView(View view) {
    mDeliverMainView.onClickDeliverView(view);
  }

  @Override
  public String getCommonTitle() {
    return "发货";
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_deliver_main);
    handleIntent();
    initUI();

    // Without a token, the order loads only in the login listener's success callback.
    if (hasLogin()) {
      mDeliverMainView.getOrderInfo(mOrderId);
    } else {
      // begin login activity.
      UserManager loginService = ServiceManager.getOrCreate(UserManager.class);
      loginService.addLoginCallback(getLoginListener());
      loginService.setLoginEnabled(true);
    }
    // Each creation sends one custom page-tracking hit tagged with this component's name.
    PageTracker.HitBuilder builder = PageTracker.newCustomHit("delivery");
    builder.setControlName("delivery_log");
    builder.putProperty("component", "DeliverMainActivity");
    builder.send2();
  }

  /**
   * After this, the next tracking-number send stops at the choose-company toast until a company is
   * chosen again.
   */
  public void resetChoosedLogisticsCompany() {
    mChoosedLogisticsModel = null;
  }

  /**
   * Stores the entry ids still to send. An empty value means every entry has shipped, so the
   * confirm button is hidden and a dialog is built whose button, back key and dismissal each
   * finish the activity.
   */
  public void validateOrderInfo(String orderEntryIdsToSend) {
    mOrderEntryIdsToSend = orderEntryIdsToSend;
    boolean isAllItemsSent = TextUtils.isEmpty(mOrderEntryIdsToSend);
    mBtnSendConfirm.setVisibility(isAllItemsSent ? View.GONE : View.VISIBLE);
    if (isAllItemsSent) {
      DialogBuilder builder = new DialogBuilder(this);
      builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
          }
          return false;
        }

      });
      builder.setTitle("提示");
      builder.setMessage("该订单已经发货!");
      builder.setCanceledOnTouchOutside(false);
      builder.setCancelable(false);
      builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
          finish();
        }

      }
      );
      builder.setButton1("确定", new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          finish();
        }

      }
      );
      builder.create();
    }
  }
}
