/*
 * A detail section that holds a rich-text web view, a recommendation grid and a swipeable pager of
 * document images with a page indicator. On each attach, setupViews looks up the child views,
 * wires the indicator to the pager and subscribes on the main thread to OfferDetail events from
 * EventBus2. Each OfferDetail then shows or hides the documents, the web view and the gift price
 * note, and builds the recommendation binder once. On detach the subscription is dropped and the
 * web view is destroyed. The top padding is fixed to 48dp once inflation finishes.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.subdetail;

import android.content.Context;
import android.taobao.windvane.webview.WVWebView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.recommend.RecommendGridBinder;
import com.rd.PageIndicatorView;

import app.gallery2.GalleryView;
import app.event2.EventBus2;
import app.offer.track.OfferDetailTracker;
import app.display.DimensionUtils;
import app.util2.CollectionUtils;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SubDetailView extends LinearLayout{

    public WVWebView webView;
    public RecyclerView recommendGrid;
    public ViewPager documentsPager;
    public PageIndicatorView indicator;
    public GalleryView gallery;
    /**
     * Holds the OfferDetail event subscription from the latest attach. It is null before the first
     * attach and again after each detach.
     */
    public Subscription subscription;

    public View documentsHeader;
    public View documentsContainer;

    /**
     * Created lazily on the first non-newSkuOffer event and never replaced afterwards.
     */
    public RecommendGridBinder recommendBinder;

    public SubDetailView(Context context) {
        this(context, null);
    }

    public SubDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs on every attach. Only the web view lookup and its settings are guarded by a null check,
     * so they are applied once.
     */
    public final void setupViews(){
        if(webView == null) {
            webView = (WVWebView) findViewById(R.id.webview_product_richtext);
            // JavaScript is enabled, and the wide viewport and overview mode settings make the
            // loaded page fit the view's width.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
        }

        recommendGrid = (RecyclerView) findViewById(R.id.recommend_grid);
        documentsPager = (ViewPager) findViewById(R.id.viewpager_documents);
        gallery = new GalleryView(documentsPager);
        indicator = (PageIndicatorView) findViewById(R.id.indicator);
        documentsHeader = findViewById(R.id.documents_header);
        // The pager's parent is kept so that the whole document block can be hidden together with
        // its header.
        documentsContainer = (View) documentsPager.getParent();

        documentsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Forwards each selected page to the indicator, so its position follows swipes.
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        subscription = EventBus2.getInstance(getContext())
                .behaviorSubject(OfferDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OfferDetail>() {
                    @Override
                    public void call(final OfferDetail offerDetail) {

                        // The latest offer is stored as this view's tag so it can be read from the
                        // view later.
                        SubDetailView.this.setTag(offerDetail);

                        // The recommendation grid is set up only for offers that are not
                        // newSkuOffer, and only the first time; later events do not rebind it.
                        if(!offerDetail.newSkuOffer && recommendBinder == null) {
                            RecommendGridBinder binder = new RecommendGridBinder();
                            binder.setup(recommendGrid, findViewById(R.id.section_divider_recommend));
                            recommendBinder = binder;
                        }

                        ArrayList<String> documentUrls = new ArrayList<>();
                        // A null billList produces an empty list. Otherwise each bill's imageUrl
                        // is copied in order, including any null values.
                        for(int i = 0; offerDetail.billList != null && i < offerDetail.billList.size(); i++){
                            documentUrls.add(offerDetail.billList.get(i).imageUrl);
                        }

                        if(CollectionUtils.sizeOf(documentUrls) > 0){
                            documentsHeader.setVisibility(VISIBLE);
                            documentsContainer.setVisibility(VISIBLE);
                            gallery.showImages(documentUrls, 1);
                            gallery.setItemClickListener(new GalleryView.OnItemClickListener() {
                                @Override
                                public void onClick(int position) {
                                    OfferDetailTracker.getInstance().trackBillClick(offerDetail.offerId);
                                }
                            });
                            indicator.setCount(documentUrls.size());
                            // The indicator is shown only when there are at least two pages. For
                            // example, one image hides it, and three images show three dots.
                            indicator.setVisibility(documentUrls.size() > 1 ? VISIBLE : GONE);
                        }else{
                            documentsHeader.setVisibility(GONE);
                            documentsContainer.setVisibility(GONE);
                        }

                        // The web view is shown only when a description URL exists and the offer's
                        // showOfferDesc flag is set.
                        if (offerDetail.offerDescUrl != null && offerDetail.showOfferDesc){
                            // The page is reloaded only when the URL changes, so repeated events
                            // for the same offer keep the loaded page and its scroll position.
                            if (!TextUtils.equals(webView.getUrl(), offerDetail.offerDescUrl)) {
                                webView.loadUrl(offerDetail.offerDescUrl);
                            }

                            webView.setVisibility(VISIBLE);
                        }else{
                            webView.setVisibility(GONE);
                        }

                        if (offerDetail.giftOffer){
                            View instructionView = findViewById(R.id.price_instruction);
                            if (instructionView != null){
                                // Marks the price instruction view under its own id key.
                                // findViewById searches only this view's subtree, so the marker is
                                // set only when that view lives inside this section.
                                instructionView.setTag(R.id.price_instruction, "DoNotShow");
                            }
                        }

                    }
                });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The child views exist once the layout is inflated, and subscribing here pairs with the
        // unsubscribe in onDetachedFromWindow.
        setupViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(subscription != null){
            subscription.unsubscribe();
            // The field is cleared so that a repeated detach does not unsubscribe again.
            subscription = null;
        }
        if(webView != null){
            // Child views are removed before destroy() releases the web view's resources.
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The top padding in the XML is replaced with 48dp converted to pixels. For example, at a
        // density of 3.0 this is 144px, while the other three padding sides keep their current
        // values.
        setPadding(getPaddingLeft(), DimensionUtils.dpToPx(getContext(), 48.0F), getPaddingRight(), getPaddingBottom());
    }
}
