/*
 * Shows the brand block of the offer detail page. createView inflates the brand layout and keeps a
 * BrandViewHolder in a field, and bindView passes each OfferDetail to that holder, so createView
 * must run before bindView.
 */
package app.detail.spec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.detail.brand.BrandViewHolder;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import d.c.f.e0.w.d.callback.ComponentViewFactory;

public class BrandComponent implements ComponentViewFactory<OfferDetail> {
    public BrandViewHolder brandPresenter;

    @Override
    public void bindView(View view, OfferDetail data) {
        brandPresenter.bind(data);
    }

    @Override
    public void unbindView(View view, OfferDetail data) {

    }

    @Override
    public View createView(Context context, ComponentModel componentModel) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_brand_item, null);
        // This holder is replaced on every createView, and bindView always uses the most recently
        // created one.
        brandPresenter = new BrandViewHolder(view);
        return view;
    }
}
