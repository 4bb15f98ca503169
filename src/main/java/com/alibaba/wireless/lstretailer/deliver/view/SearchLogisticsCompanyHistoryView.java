package com.alibaba.wireless.lstretailer.deliver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.activity.SearchLogisticsCompanyActivity;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;
import com.alibaba.wireless.widget.view.AlibabaViewStub;

import d.c.f.f0.i.logisticsstore.LogisticsSearchHistoryStore;
import d.c.f.f0.i.logisticsui.LogisticsHistoryAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 检索物流公司: the companies chosen in earlier searches, the latest first, chosen again with one tap.
 */
public class SearchLogisticsCompanyHistoryView extends AlibabaViewStub {

    public ListView historyList;
    public LogisticsHistoryAdapter historyAdapter;

    public SearchLogisticsCompanyHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int onCreateView() {
        return R.layout.deliver_search_logistics_company_history_view;
    }

    @Override
    public void onFinishChildInflate() {
        super.onFinishChildInflate();
        historyList = findViewByID(R.id.search_logistics_company_history_list);
        historyAdapter = new LogisticsHistoryAdapter(mContext);
        List<LogisticsModel> history = new ArrayList<LogisticsModel>(LogisticsSearchHistoryStore.getInstance().getSearchHistoryList());
        // The store keeps the oldest first.
        Collections.reverse(history);
        historyAdapter.setItems(history);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogisticsModel model = historyAdapter.getItem(position);
                ((SearchLogisticsCompanyActivity) mContext).updateAndNotifyLogisticCompanyChoosed(model);
            }
        });
    }
}
