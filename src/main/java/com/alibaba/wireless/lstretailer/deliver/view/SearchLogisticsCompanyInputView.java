package com.alibaba.wireless.lstretailer.deliver.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.activity.SearchLogisticsCompanyActivity;
import com.alibaba.wireless.widget.view.AlibabaViewStub;

/**
 * 检索物流公司: the search box. Typed text shows the matching companies in place of the history;
 * an empty box shows the history again.
 */
public class SearchLogisticsCompanyInputView extends AlibabaViewStub {

    public EditText input;

    public SearchLogisticsCompanyInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int onCreateView() {
        return R.layout.deliver_search_logistics_company_input_view;
    }

    @Override
    public void onFinishChildInflate() {
        super.onFinishChildInflate();
        input = findViewByID(R.id.search_logistics_company_input);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                SearchLogisticsCompanyActivity activity = (SearchLogisticsCompanyActivity) mContext;
                String keyword = s.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    activity.getSeekView().setVisibility(View.INVISIBLE);
                    activity.getHistoryView().setVisibility(View.VISIBLE);
                } else {
                    activity.getHistoryView().setVisibility(View.INVISIBLE);
                    activity.getSeekView().setVisibility(View.VISIBLE);
                    activity.getSeekView().seek(keyword);
                }
            }
        });
    }
}
