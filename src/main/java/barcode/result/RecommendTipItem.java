/*
 * Static list item that shows a recommendation tip layout while recommended offers load; it binds
 * no data.
 */
package barcode.result;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.barcodecargo.R;

import app.adapter.items.BaseListItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class RecommendTipItem extends BaseListItem {
    @Override
    public int getLayoutResId() {
        return R.layout.layout_scan_ma_recommend_tip;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new RecommendTipViewHolder(inflater.inflate(getLayoutResId(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder abstractHolder, int position, List payloads) {

    }

    /**
     * Identity equality lets ScanResultPresenter remove exactly its own tip instance from the
     * offers list with List.remove, even if other tip items are present.
     */
    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    public class RecommendTipViewHolder extends FlexibleViewHolder {

        public RecommendTipViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }

}
