/*
 * Hosts the logistics-company search screen, made of an input view, a history view and a seek
 * view, with the seek view hidden at start. When a company is chosen, its search count is
 * incremented through LogisticsDao. The model is then put in the result intent under the key
 * DeliverMainActivity reads, and the activity finishes with result code 16384. The history and
 * seek views are exposed through getters.
 */
package com.alibaba.wireless.lstretailer.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.wireless.AlibabaTitleBarActivity;
import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;
import com.alibaba.wireless.lstretailer.deliver.view.SearchLogisticsCompanyHistoryView;
import com.alibaba.wireless.lstretailer.deliver.view.SearchLogisticsCompanyInputView;
import com.alibaba.wireless.lstretailer.deliver.view.SearchLogisticsCompanySeekView;

import app.tracking2.PageTracker;
import logistics.db.LogisticsDao;

/**
 * 检索物流公司Activity.
 * */
public class SearchLogisticsCompanyActivity extends AlibabaTitleBarActivity {

  public SearchLogisticsCompanyInputView mSearchLogisticsCompanyInputView;
  public SearchLogisticsCompanyHistoryView mSearchLogisticsCompanyHistoryView;
  public SearchLogisticsCompanySeekView mSearchLogisticsCompanySeekView;

  /**
   * Sets result code 16384 with the given intent and closes the screen;
   * updateAndNotifyLogisticCompanyChoosed builds that intent.
   */
  public void doNotifyLogisticCompanyChoosed(Intent data) {
    setResult(16384, data);
    finish();
  }

  public SearchLogisticsCompanyHistoryView getHistoryView() {
    return mSearchLogisticsCompanyHistoryView;
  }

  public SearchLogisticsCompanySeekView getSeekView() {
    return mSearchLogisticsCompanySeekView;
  }

  @Override
  public String getCommonTitle() {
    return "检索物流公司";
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.deliver_search_logistics_company_main_view);
    mSearchLogisticsCompanyInputView = (SearchLogisticsCompanyInputView) findViewById(R.id.search_logistics_company_input_view);
    mSearchLogisticsCompanyHistoryView = (SearchLogisticsCompanyHistoryView) findViewById(R.id.search_logistics_company_history_view);
    mSearchLogisticsCompanySeekView = (SearchLogisticsCompanySeekView) findViewById(R.id.search_logistics_company_seek_view);
    mSearchLogisticsCompanyInputView.setVisibility(View.VISIBLE);
    mSearchLogisticsCompanyHistoryView.setVisibility(View.VISIBLE);
    // Made visible and then invisible in turn, so the seek view starts hidden while the other two
    // show.
    mSearchLogisticsCompanySeekView.setVisibility(View.VISIBLE);
    mSearchLogisticsCompanySeekView.setVisibility(View.INVISIBLE);
    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("usage");
    hitBuilder.setControlName("delivery_log");
    hitBuilder.putProperty("component", "SearchLogisticsCompanyActivity");
    hitBuilder.send2();
  }

  /**
   * Updates the search count first, then returns the model under "key_logistics_company_name", the
   * key DeliverMainActivity reads back when a company is chosen.
   */
  public void updateAndNotifyLogisticCompanyChoosed(LogisticsModel logisticsModel) {
    LogisticsDao.getInstance().incrementSearchCount(logisticsModel);
    Intent data = new Intent();
    data.putExtra("key_logistics_company_name", logisticsModel);
    doNotifyLogisticCompanyChoosed(data);
  }
}
