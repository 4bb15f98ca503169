/*
 * Builds a share page URI for an offer and opens it through the navigation service. The shared
 * price is the lower of the minimum discount price and the minimum price, or whichever of them is
 * present. The URI also carries the title, a fixed subtitle, a description from resources, the
 * first image and the offer page URL.
 */
package detail.core.helper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;

import app.service2.Services;
import app.tracking2.PageTracker;
import app.util3.AppContext;

import java.math.BigDecimal;

public class DetailShareHelper {

    public static void shareDetail(Context context, OfferDetail offerDetail) {
        // With no context or no offer, nothing is shared.
        if (context == null || offerDetail == null) {
            return;
        }
        String defaultStr = "";
        String offerTitle = offerDetail.getOfferTitle();
        String shareUrl = "https://m.shop.example/item/" + offerDetail.offerId + ".html";
        String iconUrl = defaultStr;
        if (offerDetail.imageList != null && offerDetail.imageList.size() > 0) {
            iconUrl = offerDetail.imageList.get(0);
        }
        String shareDesc = defaultStr;


        // new BigDecimal throws on text that is not a number. That is caught below, which sends a
        // tracking hit and shares "?" as the price.
        try {
            BigDecimal price1PF = null;
            if (!TextUtils.isEmpty(offerDetail.getMinDiscountPrice())) {
                price1PF = new BigDecimal(offerDetail.getMinDiscountPrice());
            }
            BigDecimal price2PF = null;
            if (!TextUtils.isEmpty(offerDetail.getMinPrice())) {
                price2PF = new BigDecimal(offerDetail.getMinPrice());
            }

            BigDecimal priceOne = null;
            // For example, a discount price of "9.90" and a minimum price of "12.00" give 9.90.
            // Equal prices take the minimum price.
            if (price1PF != null && price2PF != null) {
                priceOne = price1PF.compareTo(price2PF) < 0 ? price1PF : price2PF;
            } else if (price1PF != null) {
                priceOne = price1PF;
            } else if (price2PF != null) {
                priceOne = price2PF;
            }
            // toPlainString avoids exponent notation, so a value such as 1E+2 is shared as "100".
            // No price at all gives an empty string, so the card shows only "¥".
            shareDesc = priceOne == null ? defaultStr : priceOne.toPlainString();
        } catch (Exception e) {
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("DetailShareUtil");
            builder.setControlName("Exception");
            builder.putProperty("exception", e.getMessage());
            builder.send2();
            shareDesc = "?";
        }
        String tips = context.getResources().getString(R.string.detail_share_title);
        // appendQueryParameter encodes each value. Null values are replaced by the empty string
        // first.
        Uri uri = Uri.parse("http://native.shop.example/page/share.html").buildUpon()
                .appendQueryParameter("type", "tao")
                .appendQueryParameter("shareTemplateId", "detail")
                .appendQueryParameter("shareCardTemplateId", "1569484168349")
                .appendQueryParameter("shareTitle", offerTitle == null ? defaultStr : offerTitle)
                .appendQueryParameter("shareSubTitle", "为您推荐优质好品")
                .appendQueryParameter("shareCardDesc", "¥" + shareDesc)//goodsprice
                .appendQueryParameter("shareDescription", tips == null ? defaultStr : tips)
                .appendQueryParameter("shareImage", iconUrl == null ? defaultStr : iconUrl)
                .appendQueryParameter("shareUrl", shareUrl == null ? defaultStr : shareUrl)
                .build();
        // Opened with the application context, not the context passed in.
        Services.getNavigationService().open(AppContext.getApplication(), uri);
    }
}
