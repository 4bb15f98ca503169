/*
 * Drives the detail page toolbar: four icon buttons, a badge on the more button and a titles
 * layout. init must run first, because it finds the views, sets the context, registers the attach
 * listener and applies the dark style. While the toolbar is attached, the button click streams and
 * event bus subscriptions live in one CompositeSubscription that is created on each attach and
 * unsubscribed on detach. The latest OfferDetail from the bus is cached for tracking and for the
 * more menu. applyScrollOffset and setDarkStyle switch between an overlay look (white icons on
 * circles, titles hidden) and an opaque look (grey icons, titles visible).
 */
package detail.core.view.toolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.alibaba.wireless.dpl.widgets.BadgeView;
import com.alibaba.wireless.lst.page.detail.DetailLoadException;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.appbar.MoreMenuLayout;
import com.alibaba.wireless.lst.page.detail.mvvm.appbar.TitlesLayout;
import com.jakewharton.rxbinding.view.RxView;
import com.mikepenz.iconics.view.IconicsTextView;

import app.event2.EventBus2;
import app.service2.Services;
import app.offer.track.OfferDetailTracker;
import app.tracking2.PageTracker;
import app.rx.DefaultErrorSubscriber;
import app.display.DimensionUtils;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class DetailTitleBar implements View.OnAttachStateChangeListener {
    public View toolbar;

    public CompositeSubscription subscriptions;
    public IconicsTextView backButton;
    public IconicsTextView moreButton;
    public IconicsTextView favButton;
    public IconicsTextView searchButton;
    public Activity activity;
    public Context context;
    public BadgeView moreBadge;

    /**
     * Only stores its arguments; the buttons, context and titles stay null until init runs.
     */
    public DetailTitleBar(Toolbar toolbar, Activity activity) {
        this.activity = activity;
        this.toolbar = toolbar;
    }

    public OfferDetail offerDetail;
    public TitlesLayout titlesLayout;
    public boolean favorited = false;

    @Override
    public void onViewAttachedToWindow(View view) {
        // A fresh composite is made on each attach because the one from the last detach is already
        // unsubscribed and cannot be reused.
        subscriptions = new CompositeSubscription();
        subscriptions.add(RxView.clicks(moreButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The menu opens below moreButton, offset 3dp down, and receives the cached
                // offerDetail and the favorited flag.
                MoreMenuLayout.showBelow(moreButton, 0, DimensionUtils.dpToPx(context, 3.0f))
                        .setOfferDetail(offerDetail)
                        .setFavovorite(favorited);
                OfferDetailTracker.getInstance().trackMoreMenuClick(
                        offerDetail == null ? null : offerDetail.offerType);
            }
        }));

        subscriptions.add(RxView.clicks(backButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                activity.finish();
                PageTracker.getInstance().enablePageField();
                OfferDetailTracker.getInstance().trackBackClick(
                        offerDetail == null ? null : offerDetail.offerType);
            }
        }));

        subscriptions.add(RxView.clicks(favButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Object tag = favButton.getTag(R.id.tag_jump_path);
                // A jump path stored as a tag on favButton overrides the default list url.
                String url = tag == null ? "https://m.retail.example/rw/retailtrader/common-list.html?wh_weex=true&__existtitle__=true" : tag.toString();
                Services.getNavigationService().openUri(favButton.getContext(), Uri.parse(url));
                OfferDetailTracker.getInstance().trackRegularPurchaseClick(
                        offerDetail == null ? null : offerDetail.offerId,
                        offerDetail == null ? null : offerDetail.offerType);
            }
        }));

        subscriptions.add(RxView.clicks(searchButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The same spm string goes both to the tracker and into the search route's query.
                // valueOrNormal handles a missing offerType, which is passed as null.
                String utSpm = "a26eq.8275576."
                        + OfferDetailTracker.valueOrNormal(offerDetail == null ? null : offerDetail.offerType)
                        + ".Top_Search";

                OfferDetailTracker.getInstance().trackTopSearchClick(utSpm);
                Services.getNavigationService().openUri(searchButton.getContext(), Uri.parse("router://lst_page_search?spm=" + utSpm));
            }
        }));

        subscriptions.add(EventBus2.getInstance(activity).behaviorSubject(OfferDetail.class).subscribe(new DefaultErrorSubscriber<OfferDetail>() {
            @Override
            public void onNext(OfferDetail offerDetail) {
                super.onNext(offerDetail);
                // Caches the latest detail so click handlers can read offerType and offerId; until
                // one arrives they pass null.
                DetailTitleBar.this.offerDetail = offerDetail;
            }
        }));
        subscriptions.add(EventBus2.getInstance(activity)
                .behaviorSubject(DetailLoadException.class)
                .subscribe(new DefaultErrorSubscriber<DetailLoadException>() {
                    @Override
                    public void onNext(DetailLoadException e) {
                        // On a load error, applyScrollOffset(-1) first sets an opaque white
                        // background, then setDarkStyle(100) switches to grey icons and shows the
                        // titles.
                        applyScrollOffset(-1.0f);
                        setDarkStyle(100);
                    }
                }));

        subscriptions.add(EventBus2.getInstance("msg_badge").subscribe3(Integer.class,
                new DefaultErrorSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        super.onNext(integer);
                        // The badge count comes from the "msg_badge" bus channel.
                        moreBadge.setNum(integer);
                    }
                }));
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    public void setDarkStyle(float offset) {
        // Takes the absolute value with a floor of 1, then uses offset - 1 as the icon alpha. For
        // example, 1.5 gives alpha 0.5, and 0.3 is raised to 1, giving alpha 0.
        if (offset < 0) {
            offset = -offset;
        }
        if (offset < 1) {
            offset = 1;
        }
        toolbar.setAlpha(1);
        // Null removes the circle backgrounds that applyScrollOffset puts on the buttons.
        backButton.setBackgroundDrawable(null);
        favButton.setBackgroundDrawable(null);
        searchButton.setBackgroundDrawable(null);
        moreButton.setBackgroundDrawable(null);
        backButton.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
        favButton.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
        searchButton.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
        moreButton.setTextColor(ContextCompat.getColor(context, R.color.color_666666));

        backButton.setAlpha(offset - 1);
        moreButton.setAlpha(offset - 1);
        favButton.setAlpha(offset - 1);
        searchButton.setAlpha(offset - 1);

        titlesLayout.setVisibility(View.VISIBLE);
    }

    public void applyScrollOffset(float offset) {
        // Positive offsets become 0, and negative ones are mirrored and capped at 1. For example,
        // -0.4 gives a background alpha of 0.4 and icon alpha of 0.6, and -3 gives a fully opaque
        // background and invisible icons.
        if (offset > 0) {
            offset = 0;
        }

        if (offset < 0) {
            offset = -offset;
        }

        if (offset > 1) {
            offset = 1;
        }

        toolbar.setBackgroundColor(blendColor("#ffffff", offset));
        backButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_button_background));

        favButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_button_background));
        searchButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_button_background));
        moreButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_button_background));

        backButton.setTextColor(Color.WHITE);
        favButton.setTextColor(Color.WHITE);
        searchButton.setTextColor(Color.WHITE);
        moreButton.setTextColor(Color.WHITE);

        backButton.setAlpha(1 - offset);
        moreButton.setAlpha(1 - offset);
        favButton.setAlpha(1 - offset);
        searchButton.setAlpha(1 - offset);
        titlesLayout.setVisibility(View.GONE);
    }


    public final int blendColor(String color, float offset) {
        // Inserts an alpha byte right after each '#'. For example, "#ffffff" with offset 0.4 gives
        // round(102) = 102, which is "66", producing "#66ffffff". Offset 0.02 rounds to 5, which
        // is padded to "05".
        int alpha = Math.round(offset * 255);
        String hex = Long.toHexString(alpha);
        if (hex.length() == 1) {
            hex = "0" + hex;
        }

        color = color.replace("#", "#" + hex);
        return Color.parseColor(color);
    }

    public void init() {
        // The activity serves as context for colors, drawables and dimensions, and it must be set
        // before any style or click handler runs.
        context = activity;
        toolbar.addOnAttachStateChangeListener(this);
        backButton = (IconicsTextView) toolbar.findViewById(R.id.menu_back);
        favButton = (IconicsTextView) toolbar.findViewById(R.id.menu_fav);
        searchButton = (IconicsTextView) toolbar.findViewById(R.id.menu_search);
        moreButton = (IconicsTextView) toolbar.findViewById(R.id.menu_more);
        moreBadge = (BadgeView) toolbar.findViewById(R.id.badge_more);
        titlesLayout = (TitlesLayout) toolbar.findViewById(R.id.titles_layout);
        // The toolbar starts in the opaque dark style, with grey icons and visible titles.
        setDarkStyle(100);
    }


}
