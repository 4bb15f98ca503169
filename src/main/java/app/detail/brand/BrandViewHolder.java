/*
 * Fills a brand section of an offer detail page from the offer's brand info and opens brand links
 * when they are tapped. The constructor looks up the child views once. bind shows or hides the
 * section and stores each target URL as the tag of its clickable view. onClick reads that tag
 * back, records a tracking event and navigates with an spm query parameter added.
 */
package app.detail.brand;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.BrandInfoModel;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;

import app.offer.track.OfferDetailTracker;
import app.service2.Services;

public class BrandViewHolder implements View.OnClickListener {
    public View rootView;
    public TextView titleView;
    public TextView descView;
    public LstImageView picView;
    public View descLayout;
    public View allOffersLayout;
    public View descArrow;
    public View allOffersArrow;

    public BrandViewHolder(View container) {
        rootView = container;
        titleView = (TextView) container.findViewById(R.id.text_brand_title);
        descView = (TextView) container.findViewById(R.id.text_brand_desc);
        picView = (LstImageView) container.findViewById(R.id.image_pic);
        descLayout = container.findViewById(R.id.brand_desc);
        allOffersLayout = container.findViewById(R.id.brand_all_offers);
        descArrow = container.findViewById(R.id.arrow_desc);
        allOffersArrow = container.findViewById(R.id.arrow_all_offers);
    }

    public void bind(OfferDetail offerDetail) {
        BrandInfoModel brandInfoModel = offerDetail.brandInfoModel;
        // The whole section is hidden when there is no brand info or its brandId is empty, and the
        // other views are then left as they were.
        if (brandInfoModel == null || TextUtils.isEmpty(brandInfoModel.brandId)) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            titleView.setText(brandInfoModel.name);
            descView.setText(brandInfoModel.desc);
            // An empty image URL leaves whatever image the view already shows.
            if (!TextUtils.isEmpty(brandInfoModel.imgUrl)) {
                picView.setImageUrl(brandInfoModel.imgUrl);
            }
            // Each click target carries its URL as a view tag, so one onClick can serve all three
            // views; a null or empty tag makes the tap do nothing.
            picView.setTag(brandInfoModel.infoUrl);
            picView.setOnClickListener(this);
            descLayout.setTag(brandInfoModel.descJumpUrl);
            descLayout.setOnClickListener(this);
            // The arrow is shown only when a tap on the description row will actually navigate.
            descArrow.setVisibility(TextUtils.isEmpty(brandInfoModel.descJumpUrl) ? View.GONE : View.VISIBLE);

            allOffersLayout.setTag(brandInfoModel.allOfferJumpUrl);
            allOffersLayout.setOnClickListener(this);
            allOffersArrow.setVisibility(TextUtils.isEmpty(brandInfoModel.allOfferJumpUrl) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in bind are handled. The fixed spm value is appended to
        // the query of the parsed URL before navigating.
        if (v == picView || v == descLayout || v == allOffersLayout) {
            String url = (String) v.getTag();
            if (!TextUtils.isEmpty(url)) {
                OfferDetailTracker.getInstance().trackBrandSiteClick(v);
                Services.getNavigationService()
                        .navigate(v.getContext(), Uri.parse(url).buildUpon()
                                .appendQueryParameter("spm", "a26eq.8275576.brandsite.1").build());
            }
        }
    }
}
