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
import logistics.db.LogisticsDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索物流公司: the stored companies whose name contains the typed text.
 */
public class SearchLogisticsCompanySeekView extends AlibabaViewStub {

    public ListView seekList;
    public LogisticsHistoryAdapter seekAdapter;

    public SearchLogisticsCompanySeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int onCreateView() {
        return R.layout.deliver_search_logistics_company_seek_view;
    }

    @Override
    public void onFinishChildInflate() {
        super.onFinishChildInflate();
        seekList = findViewByID(R.id.search_logistics_company_seek_list);
        seekAdapter = new LogisticsHistoryAdapter(mContext);
        seekList.setAdapter(seekAdapter);
        seekList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogisticsModel model = seekAdapter.getItem(position);
                LogisticsSearchHistoryStore.getInstance().addSearchHistory(model);
                ((SearchLogisticsCompanyActivity) mContext).updateAndNotifyLogisticCompanyChoosed(model);
            }
        });
    }

    public void seek(String keyword) {
        List<LogisticsModel> found = new ArrayList<LogisticsModel>();
        List<LogisticsModel> all = LogisticsDao.getInstance().getAllSorted();
        if (all == null) {
            all = new ArrayList<LogisticsModel>();
        }
        for (LogisticsModel model : all) {
            if (model.getCompanyName() != null && model.getCompanyName().contains(keyword)) {
                found.add(model);
            }
        }
        seekAdapter.setItems(found);
    }
}
