/*
 * Shows the offer's protection list in a summary view, and hides the whole view when the list is
 * empty; createView inflates the layout with no parent.
 */
package app.detail.spec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.protections.ProtectionSummeryView;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

import app.util2.CollectionUtils;
import d.c.f.e0.w.d.callback.ComponentViewFactory;

/**
 * 商品详情的保障
 */
public class ProtectionComponent implements ComponentViewFactory<OfferDetail> {

    @Override
    public void bindView(View view, OfferDetail data) {
        if (CollectionUtils.isEmptyCollection(data.protectionList)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            // The summary view is found again on each bind, not cached in a field.
            final ProtectionSummeryView protectionView = view.findViewById(R.id.protectionSummeryView);
            protectionView.bind(data.protectionList);
        }
    }

    @Override
    public void unbindView(View view, OfferDetail data) {

    }

    @Override
    public View createView(Context context, ComponentModel component) {
        return LayoutInflater.from(context).inflate(R.layout.layout_detail_protection, null);
    }
}
