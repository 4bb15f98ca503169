/*
 * Builds the scrollable lower section of an offer detail page and records what the user saw there.
 * createView builds the content once and finds the recommendation grid, rich text view and
 * price-description image. It also hooks layout and scroll callbacks that fill offerIds,
 * offerPositions and richTextVisible. These fields build up over the page's life, since this class
 * never clears them. They are read when a DetailPauseEvent arrives to send tracking for the rich
 * text and the seen recommendations. The price-description image comes from remote config, with a
 * bundled asset as fallback.
 */
package detail.subpage;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.model.PriceDescription;
import com.alibaba.wireless.lst.page.detail.mvvm.subdetail.SubDetailView;
import com.alibaba.wireless.widget.pulltorefresh.PullToRefreshScrollView;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.uikit.feature.features.RatioFeature;

import app.offer.track.OfferTracker;
import detail.event.handler.DetailPauseEvent;
import app.event2.EventBus2;
import app.rx.ActivitySubscriptionManager;
import app.rx.DefaultErrorSubscriber;
import app.ui.pager.PageItem;
import app.util2.ContextUtils;
import app.display.DimensionUtils;
import app.util2.CollectionUtils;
import app.util2.Joiner;

import java.util.HashMap;
import java.util.HashSet;

import rx.functions.Func1;

public class SubDetailPageView extends PageItem implements PullToRefreshScrollView.ScrollEventCallbacks {

    public PullToRefreshScrollView scrollContainer;
    public View subDetailContainer;
    public RecyclerView recommendGrid;
    public View richTextView;

    public SubDetailPageView(Context context) {
        super(context);

    }

    /**
     * Ids of recommended offers seen on screen; a set, so each offer appears once in the report
     * however often it is seen.
     */
    public HashSet<String> offerIds = new HashSet<>();
    /**
     * Child index of each seen offer within the grid when it was last seen; later sightings
     * overwrite earlier ones. The index is taken among the laid-out children, not the adapter
     * position.
     */
    public HashMap<String, Integer> offerPositions = new HashMap<>();
    /**
     * Sticky flag: set true once the rich text view is seen, and never reset in this class.
     */
    public boolean richTextVisible = false;
    public LstImageView priceInstructionView;

    // When the detail page pauses, report the rich text view and the exposed recommended offers
    public final void reportExposedOffers() {
        // The subscription is registered with the activity-level manager, keyed by this view's
        // activity. It reads scrollContainer, so it can run only after createView has built the
        // views.
        ActivitySubscriptionManager.getInstance().addSubscription(ContextUtils.getActivity(scrollContainer.getContext()),
                EventBus2.getInstance(ContextUtils.getActivity(scrollContainer.getContext())).subscribe3(DetailPauseEvent.class, new DefaultErrorSubscriber<DetailPauseEvent>() {
                    @Override
                    public void onNext(DetailPauseEvent event) {
                        // The OfferDetail comes from the container's tag, which this class does
                        // not set; without it nothing is reported.
                        if (subDetailContainer.getTag() != null) {
                            OfferDetail offerDetail = (OfferDetail) subDetailContainer.getTag();
                            if (offerDetail != null) {
                                if (richTextVisible) {
                                    OfferTracker.markTuwenDetail(ContextUtils.getActivity(scrollContainer.getContext()), offerDetail.offerId);
                                }
                                if (!CollectionUtils.isEmptyCollection(offerIds)) {
                                    Joiner joiner = new Joiner(";");
                                    // Each id is written as id + '.1 .' + position and the entries
                                    // are joined with ';'. Example: A seen at 0 and B at 3 give
                                    // 'A.1 .0;B.1 .3', in HashSet iteration order, which is
                                    // unspecified.
                                    joiner.withMapper(new Func1<Object, String>() {
                                        @Override
                                        public String call(Object o) {
                                            return o + ".1 ." + offerPositions.get(o);
                                        }
                                    });
                                    String offerIdsExtra = joiner.join(offerIds.iterator());

                                    OfferTracker.markClxh(ContextUtils.getActivity(scrollContainer.getContext()), offerDetail.offerId, offerIdsExtra);
                                }
                            }
                        }
                    }
                }));
    }

    public final void loadPriceDescription() {
        // The tag stored under R.id.price_instruction controls the view: 'DoNotShow' hides the
        // image and skips loading entirely.
        if ("DoNotShow".equals(priceInstructionView.getTag(R.id.price_instruction))) {
            // 隐藏当前组件
            priceInstructionView.setVisibility(View.GONE);
            return;
        } else {
            // 确保显示
            priceInstructionView.setVisibility(View.VISIBLE);
        }

        // The description is a JSON object from remote configuration. A missing value, a result
        // without a URL, or any exception all fall back to the bundled price_description.jpg
        // asset.
        String instructionJson = OrangeConfig.getInstance().getConfig("", "detail_price_description_v2", null);
        try {
            PriceDescription priceDescription = JSON.parseObject(instructionJson, PriceDescription.class);
            if (priceDescription == null || TextUtils.isEmpty(priceDescription.getUrl())) {
                priceInstructionView.setImageUrl(SchemeInfo.wrapAsset("price_description.jpg"));
            } else {
                // The optional ratio is applied to the view's RatioFeature only if it parses to a
                // value above zero. Unparsable text is ignored and the current ratio kept.
                if (!TextUtils.isEmpty(priceDescription.getRatio())) {
                    RatioFeature ratioFeature = (RatioFeature) priceInstructionView.findFeature(RatioFeature.class);
                    if (ratioFeature != null) {
                        try {
                            float ratio = Float.parseFloat(priceDescription.getRatio());
                            if (Float.compare(ratio, 0f) > 0) {
                                ratioFeature.setRatio(ratio);
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }
                // The remote image is fetched through Phenix. A failed fetch falls back to the
                // asset, and only a final, non-intermediate drawable is placed in the view.
                Phenix.instance().load(priceDescription.getUrl())
                        .failListener(new IPhenixListener<FailPhenixEvent>() {
                            @Override
                            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                                priceInstructionView.setImageUrl(SchemeInfo.wrapAsset("price_description.jpg"));
                                return false;
                            }
                        })
                        .succListener(new IPhenixListener<SuccPhenixEvent>() {
                            @Override
                            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                                if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
                                    BitmapDrawable bitmapDrawable = succPhenixEvent.getDrawable();
                                    priceInstructionView.setImageDrawable(bitmapDrawable);
                                }
                                return true;
                            }
                        }).fetch();
            }
        } catch (Exception e) {
            priceInstructionView.setImageUrl(SchemeInfo.wrapAsset("price_description.jpg"));
        }
    }

    /**
     * Scans the grid's attached children and records each visible one whose tag holds an Offer
     * with a non-empty id. It runs on every scroll change and grid layout, so results accumulate.
     */
    public final void collectVisibleOffers() {
        if (recommendGrid == null) {
            return;
        }
        if (DimensionUtils.isVisible(recommendGrid)) {
            for (int i = 0; i < recommendGrid.getChildCount(); i++) {
                View itemView = recommendGrid.getChildAt(i);
                if (DimensionUtils.isVisible(itemView) && itemView.getTag() != null) {
                    Offer offer = (Offer) itemView.getTag();
                    if (offer != null && !TextUtils.isEmpty(offer.id)) {
                        offerIds.add(offer.id);
                        offerPositions.put(offer.id, i);
                    }
                }
            }
        }
    }

    /**
     * Only ever sets the flag to true; scrolling the view away later leaves it set.
     */
    public final void checkRichTextVisible() {
        if (richTextView == null) {
            return;
        }
        if (DimensionUtils.isVisible(richTextView)) {
            richTextVisible = true;
        }
    }

    @Override
    public void onScrollEnd() {
    }

    @Override
    public void onScrollStart() {
    }

    @Override
    public void onScrollChanged(int position) {
        checkRichTextVisible();
        collectVisibleOffers();
    }

    public final View createSubDetailView() {
        // Inflated without a parent, so the root's layout attributes are not applied; layout
        // params are set explicitly here instead.
        SubDetailView subdetailContainer = (SubDetailView) LayoutInflater.from(this.context).inflate(R.layout.product_details_sub, null, false);
        subdetailContainer.setOrientation(LinearLayout.VERTICAL);
        subdetailContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return subdetailContainer;
    }

    @Override
    public View createView() {
        // Views are built only on the first call; later calls return the same scroll container.
        if (this.scrollContainer == null) {
            subDetailContainer = createSubDetailView();
            scrollContainer = new PullToRefreshScrollView(this.context, 3);
            scrollContainer.FRICTION = 1.0f;
            scrollContainer.setTag(getSubpageTag());
            scrollContainer.setLayoutParams(createScrollLayoutParams(this.context));
            scrollContainer.getRefreshableView().addView(subDetailContainer);
            scrollContainer.getFooterLayout().setVisibility(View.GONE);
            scrollContainer.getHeaderLayout().setTextColor(0xff999999);
            scrollContainer.getHeaderLayout().setPullLabel(scrollContainer.getResources().getString(R.string.pull_down_to_load_more));
            scrollContainer.setScrollEventCallbacks(this);

            // These listeners belong to the image view itself. A failed load hides it, and a final
            // successful load shows it unless the DoNotShow tag is set.
            priceInstructionView = (LstImageView) scrollContainer.findViewById(R.id.price_instruction);
            priceInstructionView.failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    priceInstructionView.setVisibility(View.GONE);
                    return false;
                }
            }).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
                        BitmapDrawable bitmapDrawable = succPhenixEvent.getDrawable();
                        priceInstructionView.setImageDrawable(bitmapDrawable);
                        priceInstructionView.setVisibility("DoNotShow".equals(priceInstructionView.getTag(R.id.price_instruction)) ? View.GONE : View.VISIBLE);
                    }
                    return false;
                }
            });

            recommendGrid = (RecyclerView) scrollContainer.findViewById(R.id.recommend_grid);
            richTextView = scrollContainer.findViewById(R.id.webview_product_richtext);

            // Layout passes also record visibility, so offers and rich text already on screen are
            // counted without any scrolling.
            recommendGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    collectVisibleOffers();
                }
            });

            richTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    checkRichTextVisible();
                }
            });

            // Both calls need the views found above: the pause subscription reads scrollContainer,
            // and the loader uses priceInstructionView.
            reportExposedOffers();

            loadPriceDescription();

        }
        return this.scrollContainer;
    }

    /**
     * The scroll view fills its parent in both directions.
     */
    public final ViewGroup.LayoutParams createScrollLayoutParams(Context context) {
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public String getName() {
        return "";
    }

    /**
     * Set as the scroll container's tag in createView.
     */
    public String getSubpageTag() {
        return "subpage";
    }

}
