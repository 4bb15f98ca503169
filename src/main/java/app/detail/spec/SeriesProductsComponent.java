/*
 * Wraps a SeriesOffersHolder built over the inflated series-products layout. bind, unbind and
 * refresh each delegate to it, so createView must run first.
 */
package app.detail.spec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

import app.main.common.offer.detail.core.view.series.SeriesOffersHolder;
import d.c.f.e0.w.d.callback.ComponentViewFactory;
import d.c.f.e0.w.d.callback.Refreshable;

public class SeriesProductsComponent implements ComponentViewFactory<OfferDetail>, Refreshable {

    public SeriesOffersHolder seriesPresenter;

    @Override
    public void bindView(View view, OfferDetail data) {
        seriesPresenter.bindDetail(data);
    }

    @Override
    public void unbindView(View view, OfferDetail data) {
        // Stops the holder's event subscriptions when the view is unbound.
        seriesPresenter.unsubscribeEvents();
    }

    @Override
    public View createView(Context context, ComponentModel component) {
        View topView = LayoutInflater.from(context).inflate(R.layout.layout_series_products, null);
        seriesPresenter = new SeriesOffersHolder(topView);
        return topView;
    }

    @Override
    public void refresh() {
        // Refreshable entry point; only the holder's visible offers are refreshed.
        seriesPresenter.refreshVisibleOffers();
    }

}
