/*
 * Shows a collapsible horizontal list of hot-sale offers for a sold-out offer. load() listens for
 * OfferDetail on the event bus, and applyDetail shows the root view only when the detail is sold
 * out, then starts a single fetch from HotsaleRepositoryx. showOffers fills the adapter and wires
 * the click and touch listeners, and the expanded flag drives which icon and views updateToggle
 * shows. Subscriptions go through addSubscription on the base holder.
 */
package app.detail.hotsale;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.HotsaleRepositoryx;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.hotsale.HotsaleAdapter;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.ArrayList;

import app.event2.EventBus2;
import app.offer.track.OfferDetailTracker;
import app.recycler.RecyclerViewBuilder;
import app.rx.DefaultErrorSubscriber;
import app.util2.CollectionUtils;
import detail.core.view.SubscribingViewHolder;
import rx.Observable;

public class HotsaleSection extends SubscribingViewHolder<View, ArrayList<Offer>> implements View.OnClickListener, View.OnTouchListener {

    public final View rootView;
    public HotsaleAdapter adapter;
    public final RecyclerView listView;
    /**
     * The section starts expanded, so the first updateToggle shows the list, title and spacer with
     * the down arrow.
     */
    public boolean expanded = true;

    public View titleView;
    public View selloutLayout;
    public IconicsImageView toggleButton;
    public View spacer;

    /**
     * Set before the repository call so that repeated sold-out details never start a second fetch
     * in this holder.
     */
    public boolean requested;

    public HotsaleSection(View view) {
        super(view);

        rootView = view;
        adapter = new HotsaleAdapter();

        titleView = rootView.findViewById(R.id.id_hotsale_title);
        selloutLayout = rootView.findViewById(R.id.layout_sellout);
        listView = (RecyclerView) rootView.findViewById(R.id.hotsale_list);
        toggleButton = (IconicsImageView) rootView.findViewById(R.id.button_toggle_hotsale);
        spacer = rootView.findViewById(R.id.spacer);

        // Lays the offers out in a single horizontal row backed by the shared adapter.
        RecyclerViewBuilder builder = new RecyclerViewBuilder(listView);
        builder.setOrientation2(LinearLayoutManager.HORIZONTAL);
        builder.setAdapter(adapter);
    }

    @Override
    public void load() {
        // A null detail is skipped; every non-null detail is passed on to applyDetail.
        addSubscription(EventBus2.getInstance(rootView.getContext()).behaviorSubject(OfferDetail.class).subscribe(new DefaultErrorSubscriber<OfferDetail>() {
            @Override
            public void onNext(OfferDetail detail) {
                super.onNext(detail);
                if (detail != null) {
                    bindDetail(HotsaleSection.this, detail);
                }
            }
        }));
    }

    /**
     * Visibility of the list, title and spacer follows expanded, and the arrow icon flips with it:
     * down when expanded, up when collapsed.
     */
    public final void updateToggle() {
        if (expanded) {
            toggleButton.setIcon(new IconicsDrawable(toggleButton.getContext(), LstIconFont.Icon.lst_arrow_down));
            listView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            spacer.setVisibility(View.VISIBLE);
        } else {
            toggleButton.setIcon(new IconicsDrawable(toggleButton.getContext(), LstIconFont.Icon.lst_arrow_up));
            listView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            spacer.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Only a click on the sold-out layout flips expanded; a click on the list view changes
        // nothing.
        if (v == selloutLayout) {
            // 折叠
            expanded = !expanded;
            updateToggle();
        } else if (v == listView) {
            // nothing
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch on the root while expanded collapses the section through the same path as a
        // click and consumes the event; once collapsed it returns false and the touch passes
        // through.
        if (v == rootView) {
            if (expanded) {
                onClick(selloutLayout);
                return true;
            }
        }
        return false;
    }

    public void showOffers(ArrayList<Offer> offers) {
        // With at least one offer, the section becomes visible and interactive; otherwise the
        // list, title and toggle are hidden.
        if (CollectionUtils.sizeOf(offers) > 0) {
            selloutLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            toggleButton.setVisibility(View.VISIBLE);

            // Listeners are attached only when there are offers to show, so an empty result leaves
            // the section without click or touch handling.
            selloutLayout.setOnClickListener(this);
            listView.setOnClickListener(this);
            rootView.setOnTouchListener(this);

            adapter.setOffers(offers);
            titleView.setOnClickListener(this);
            // Runs after the adapter update so that the title, list and spacer follow the current
            // expanded state, not the visible state set above.
            updateToggle();
        } else {
            listView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            toggleButton.setVisibility(View.GONE);
        }
    }

    public final void applyDetail(@NonNull OfferDetail detail) {
        // A sold-out detail shows the section and triggers the fetch; any other detail hides the
        // whole root view.
        rootView.setVisibility((detail.sellOut) ? View.VISIBLE : View.GONE);
        if (detail.sellOut) {
            loadHotSale(detail.offerId, detail.categoryId);
        }
    }

    public final void loadHotSale(final String offerId, String categoryId) {
        if (requested) {
            return;
        }
        requested = true;
        Observable<ArrayList<Offer>> observable = HotsaleRepositoryx.provide().getHotSaleOffers(offerId, categoryId);
        this.addSubscription(observable.subscribe(new DefaultErrorSubscriber<ArrayList<Offer>>() {
            @Override
            public void onNext(ArrayList<Offer> offers) {
                super.onNext(offers);
                showOffers(offers);
                // Exposure is tracked only when the result holds offers, using the offerId
                // captured by this call.
                if (!CollectionUtils.isEmptyCollection(offers)) {
                    OfferDetailTracker.getInstance().trackSoldOutPopExposure(offerId);
                }
            }
        }));
    }

    /**
     * Static entry point used by the bus subscriber in load(); it just forwards to applyDetail.
     */
    public static void bindDetail(HotsaleSection section, OfferDetail detail) {
        section.applyDetail(detail);
    }
}
