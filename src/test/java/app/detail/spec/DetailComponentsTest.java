package app.detail.spec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.lst.business.pojo.GearPrice;
import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.components.SlideImageComponent;
import com.alibaba.wireless.lst.page.detail.model.BrandInfoModel;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.model.PriceFloorModel;
import com.alibaba.wireless.lst.page.detail.transfer.PromotionModelTransfer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.util3.ActivityTracker;

import java.util.Arrays;

/**
 * Offer detail blocks as the page's component factory builds and binds them: the brand block shows
 * the brand with an arrow only on rows that lead somewhere and hides without a brand id; the offer
 * summary shows the title and hides its price line for gift offers, and shows the stock of an offer
 * without a unit; an ongoing price promotion
 * carries its price (the highest when no lowest is given), or one price per tier; the price
 * explanation shows even when the server sends a replacement its text has no place for.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailComponentsTest {
    private final Activity page = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void brandBlockShowsTheBrand() {
        BrandComponent component = new BrandComponent();
        View view = component.createView(page, null);
        OfferDetail detail = new OfferDetail();
        detail.brandInfoModel = new BrandInfoModel();
        detail.brandInfoModel.brandId = "b1";
        detail.brandInfoModel.name = "Brand One";
        detail.brandInfoModel.desc = "Since 1990";
        detail.brandInfoModel.allOfferJumpUrl = "https://m.shop.example/brand/b1";

        component.bindView(view, detail);

        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("Brand One", ((TextView) view.findViewById(R.id.text_brand_title)).getText().toString());
        assertEquals("Since 1990", ((TextView) view.findViewById(R.id.text_brand_desc)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.arrow_desc).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.arrow_all_offers).getVisibility());

        detail.brandInfoModel.brandId = "";
        component.bindView(view, detail);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void giftOfferSummaryHasNoPriceLine() {
        OfferSummaryComponent component = new OfferSummaryComponent();
        View view = component.createView(page, null);
        OfferDetail detail = new OfferDetail();
        detail.offerTitle = "Green tea 500ml";
        detail.giftOffer = true;

        component.bindView(view, detail);

        assertEquals("Green tea 500ml", component.titleView.getText().toString());
        assertEquals(View.GONE, component.moreInfosView.getVisibility());
        assertEquals(View.GONE, component.sellUnitFlow.getVisibility());

        detail.giftOffer = false;
        detail.moq = 10;
        detail.unit = "box";
        component.bindView(view, detail);
        assertEquals(View.VISIBLE, component.moreInfosView.getVisibility());
    }

    @Test
    public void summaryOfAnOfferWithoutAUnitShowsItsStock() {
        OfferSummaryComponent component = new OfferSummaryComponent();
        View view = component.createView(page, null);
        OfferDetail detail = new OfferDetail();
        detail.effectiveStock = 0;

        component.bindView(view, detail);

        assertEquals("0可售", component.moreInfosView.getText().toString());
    }

    private static GearPrice gear(int countAt, String price, Integer nextCountAt) {
        GearPrice gear = new GearPrice();
        gear.countAt = countAt;
        gear.promotionPrice = price;
        gear.nextCountAt = nextCountAt;
        return gear;
    }

    private static PromotionActivity ongoingPromotion(OfferDetail detail) {
        PromotionActivity activity = new PromotionActivity();
        activity.startDate = 1000L;
        activity.systemDate = 2000L;
        activity.endDate = 3000L;
        activity.limitCount = 5;
        detail.pricePromotionActivity = activity;
        return activity;
    }

    @Test
    public void ongoingPromotionCarriesItsPrices() {
        OfferDetail detail = new OfferDetail();
        detail.unit = "box";
        detail.minPrice = "12.5";
        detail.maxPrice = "15";
        PromotionActivity activity = ongoingPromotion(detail);

        PriceInfoModel flat = new PromotionModelTransfer().transfer(null, detail);
        assertEquals("12.5/box", flat.priceSpan.toString());

        activity.multiGearPriceModelList = Arrays.asList(gear(10, "11.8", 50), gear(50, "10.5", null));
        PriceInfoModel tiers = new PromotionModelTransfer().transfer(null, detail);
        assertEquals("11.8/box 10-49box", tiers.gearLabels.get(0).label.toString());
        assertEquals("10.5/box ≥50box", tiers.gearLabels.get(1).label.toString());
    }

    @Test
    public void ongoingPromotionWithOnlyAMaxPriceShowsThatPrice() {
        OfferDetail detail = new OfferDetail();
        detail.unit = "box";
        detail.maxPrice = "15.8";
        ongoingPromotion(detail);

        PriceInfoModel flat = new PromotionModelTransfer().transfer(null, detail);
        assertEquals("15.8/box", flat.priceSpan.toString());
    }

    @Test
    public void priceExplanationShowsWithAReplacementItDoesNotUse() {
        PriceMixedComponent component = new PriceMixedComponent();
        View view = component.createView(page, null);
        OfferDetail detail = new OfferDetail();
        detail.priceFloorModel = new PriceFloorModel();
        detail.priceFloorModel.priceArea = new PriceFloorModel.PriceArea();
        detail.priceFloorModel.priceArea.explanation = new PriceFloorModel.Explanation();
        detail.priceFloorModel.priceArea.explanation.desc = "满${0}件包邮";
        detail.priceFloorModel.priceArea.explanation.replacements = Arrays.asList("10", "20");

        component.bindView(view, detail);

        assertEquals(View.VISIBLE, component.explanationGroup.getVisibility());
        assertEquals("满10件包邮", component.explanationDesc.getText().toString());
    }

    @Test
    public void fullscreenVideoPausesWhileTheAppIsAwayAndPlaysOnItsReturn() {
        String url = "https://video.example/offer1001.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // only this test's screen is started
        ActivityTracker.getInstance().startedCount = 0;
        ActivityController<Activity> shown = Robolectric.buildActivity(Activity.class).setup();
        SlideImageComponent component = (SlideImageComponent) new DetailComponentFactory().getFactory("imageSlidingComponent");
        View view = component.createView(shown.get(), null);
        OfferDetail detail = new OfferDetail();
        detail.offerId = "1001";
        detail.videoInfoModel = new OfferDetail.VideoInfoModel();
        detail.videoInfoModel.url = url;
        detail.videoInfoModel.thumbnailUrl = "https://img.example/offer1001.jpg";
        component.bindView(view, detail);
        component.openFullscreen(shown.get(), component.items, 0);
        shadowOf(Looper.getMainLooper()).idle();
        SlideImageComponent.PlayerLayout player = component.overlayAdapter.activePlayers.get(0);
        assertTrue(player.isPlaying());

        shown.pause().stop();
        assertFalse(player.isPlaying());
        shown.restart().resume();
        assertTrue(player.isPlaying());
    }
}
