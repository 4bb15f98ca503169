package com.alibaba.lst.components.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lst.business.pojo.Offer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The paged offer list: full pages advance the page, a short page ends the list with a "no more"
 * row, late answers for another page are dropped, and a failed first page empties the list and
 * retries the same page.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferListComponentTest {

    private OfferListComponent list;
    private final List<Integer> requested = new ArrayList<>();

    @Before
    public void setUp() {
        list = new OfferListComponent()
                .setRecyclerView(new RecyclerView(RuntimeEnvironment.getApplication()))
                .setPageLoadListener(requested::add)
                .init();
    }

    @Test
    public void fullPagesAdvanceAndAShortPageEndsTheList() {
        list.startLoading(1);
        list.onPageLoaded(1, offers(10));
        assertEquals(OfferListComponent.LoadingStates.IDLE, list.loadingState);
        assertEquals(2, list.currentPage);
        assertEquals(10, list.getDataItemCount());
        assertEquals(10, list.adapter.getItemCount());

        list.startLoading(2);
        assertEquals(OfferProgressItem.StatusEnum.MORE_TO_LOAD, list.progressItem.status);
        list.onPageLoaded(1, offers(10));
        assertEquals(10, list.getDataItemCount());

        list.onPageLoaded(2, offers(3));
        assertEquals(OfferListComponent.LoadingStates.COMPLETE, list.loadingState);
        assertEquals(2, list.currentPage);
        assertEquals(13, list.getDataItemCount());
        assertEquals(OfferProgressItem.StatusEnum.NO_MORE_LOAD, list.progressItem.status);
        assertEquals(14, list.adapter.getItemCount());
    }

    @Test
    public void aFailedFirstPageEmptiesTheListAndRetriesThatPage() {
        list.startLoading(1);
        list.onPageLoaded(1, offers(10));
        list.startLoading(1);
        list.onLoadError(1, new RuntimeException("net"));
        assertEquals(OfferListComponent.LoadingStates.ERROR, list.loadingState);
        assertEquals(0, list.getDataItemCount());
        assertTrue(list.adapter.getItemCount() <= 1);

        list.progressItem.retryListener.onRetry();
        assertEquals(1, requested.size());
        assertEquals(1, (int) requested.get(0));
    }

    private static List<Offer> offers(int count) {
        List<Offer> offers = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Offer offer = new Offer();
            offer.unit = "件";
            offers.add(offer);
        }
        return offers;
    }
}
