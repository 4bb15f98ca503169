/*
 * Lets the user pick which entries of an order to ship. onCreate reads the order id and any
 * already-chosen ids from the intent, and the entries view then loads that order's entries.
 * Confirm returns the view's to-send ids to the caller with RESULT_OK under DeliverMainActivity's
 * extra key, or shows a toast when nothing is selected.
 */
package com.alibaba.wireless.lstretailer.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.wireless.AlibabaTitleBarActivity;
import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.view.DeliverOrderEntriesMainView;

import app.tracking2.PageTracker;
import app.track.TrackUtils;

import java.util.Locale;

/**
 * 发货清单Activity.
 */
public class DeliverOrderEntriesActivity extends AlibabaTitleBarActivity implements View.OnClickListener {

  public static final String ACTION_SELECT_ALL = "action_select_all";
  public static final String KEY_CHOOSED_ORDER_ENTRY_IDS = "key_choosed_order_entry_ids";

  public DeliverOrderEntriesMainView mV5DeliverOrderEntriesMainView;
  public Button mBtnSendConfirm;

  public long mOrderId;
  /**
   * Comma-separated ids preselected by the caller; null when the intent has no such extra.
   */
  public String mChoosedOrderEntryIds;

  public String getChoosedOrderEntryIds() {
    return mChoosedOrderEntryIds;
  }

  public Button getConfirmButton() {
    return mBtnSendConfirm;
  }

  /**
   * Checks that the id appears in the comma-separated list as a whole entry, alone or at the
   * start, middle, or end. Both the list and the id are wrapped in commas, so id "1" does not
   * match "11,2".
   */
  public boolean isOrderEntryItemChoosed(String id) {
    // A null or empty list matches no id.
    return !TextUtils.isEmpty(mChoosedOrderEntryIds)
            && ("," + mChoosedOrderEntryIds + ",").contains("," + id + ",");
  }

  private void initUI() {
    mBtnSendConfirm = (Button) findViewById(R.id.btn_send_confirm);
    mV5DeliverOrderEntriesMainView = (DeliverOrderEntriesMainView) findViewById(R.id.v5_deliver_order_entries_view);
    mV5DeliverOrderEntriesMainView.setVisibility(View.VISIBLE);
    // Entries load as soon as the view is found, using mOrderId, so onCreate must set the order id
    // before calling initUI.
    mV5DeliverOrderEntriesMainView.getOrderEntries(mOrderId);
    mBtnSendConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (mV5DeliverOrderEntriesMainView.hasSelectedOrderEntryItem()) {
          TrackUtils.report("fh_entries_confirm");
          Intent data = new Intent();
          data.putExtra(DeliverMainActivity.KEY_ORDER_ENTRY_IDS_TO_SEND, mV5DeliverOrderEntriesMainView.getToSendOrderEntryIds());
          // The result carries only the entry ids; DeliverMainActivity reads them when its request
          // code matches.
          setResult(RESULT_OK, data);
          finish();
        } else {
          Toast.makeText(DeliverOrderEntriesActivity.this, "请选择要发货的商品", Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  @Override
  public String getCommonTitle() {
    return "发货清单";
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_deliver_order_entries);
    // Read as a long with a default of 0, while DeliverMainActivity reads the same key as a
    // string.
    mOrderId = getIntent().getLongExtra(DeliverMainActivity.KEY_ORDER_ID, 0L);
    mChoosedOrderEntryIds = getIntent().getStringExtra(KEY_CHOOSED_ORDER_ENTRY_IDS);
    initUI();
    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("usage");
    hitBuilder.setControlName("delivery_log");
    hitBuilder.putProperty("component", "DeliverOrderEntriesActivity");
    hitBuilder.send2();
  }

  public void onClickNotSendTitle(View view) {
    mV5DeliverOrderEntriesMainView.onClickNotSendTitle(view);
  }

  public void updateTitle(int notSentCount, int totalCount) {
    // With 3 unsent of 5, the counts in the title read "3 / 5", formatted in the default locale.
    updateTitle(String.format(Locale.getDefault(), "发货清单（%d / %d）", notSentCount, totalCount));
  }

  @Override
  public void onClick(View v) {
  }
}
