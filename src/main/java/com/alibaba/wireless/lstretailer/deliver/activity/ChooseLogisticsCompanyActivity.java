package com.alibaba.wireless.lstretailer.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.wireless.AlibabaTitleBarActivity;
import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;
import com.alibaba.wireless.lstretailer.deliver.view.ChooseLogisticsCompanyView;

import logistics.db.LogisticsDao;

/**
 * 选择物流公司Activity: the companies by initial letter under the frequent ones; the search box
 * opens SearchLogisticsCompanyActivity. The chosen company goes back under
 * key_logistics_company_name with result code 8192, as DeliverMainActivity reads it.
 */
public class ChooseLogisticsCompanyActivity extends AlibabaTitleBarActivity {

  public static final int RESULT_LOGISTICS_COMPANY_CHOOSED = 8192;
  public static final int SEARCH_LOGISTICS_COMPANY_REQUEST_CODE = 16384;

  public ChooseLogisticsCompanyView mChooseLogisticsCompanyView;

  @Override
  public String getCommonTitle() {
    return "选择物流公司";
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.deliver_choose_logistics_company);
    mChooseLogisticsCompanyView = (ChooseLogisticsCompanyView) findViewById(R.id.choose_logistics_company_view);
    mChooseLogisticsCompanyView.setVisibility(View.VISIBLE);
  }

  public void searchLogisticsCompany() {
    startActivityForResult(new Intent(this, SearchLogisticsCompanyActivity.class), SEARCH_LOGISTICS_COMPANY_REQUEST_CODE);
  }

  /** A company chosen on the search screen (result code 16384) is passed on as this screen's choice. */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == SEARCH_LOGISTICS_COMPANY_REQUEST_CODE && resultCode == 16384 && data != null) {
      setResult(RESULT_LOGISTICS_COMPANY_CHOOSED, data);
      finish();
    }
  }

  /** Counts the choice toward the frequent companies before returning it. */
  public void updateAndNotifyLogisticCompanyChoosed(LogisticsModel logisticsModel) {
    LogisticsDao.getInstance().incrementSearchCount(logisticsModel);
    Intent data = new Intent();
    data.putExtra("key_logistics_company_name", logisticsModel);
    setResult(RESULT_LOGISTICS_COMPANY_CHOOSED, data);
    finish();
  }
}
