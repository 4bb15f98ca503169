package shelf.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import barcode.result.RecommendTipItem;

import lib.adapter.flexible.items.AbstractFlexibleItem;

/**
 * Paging of a result list: a full page lets the next one be asked for, a short page ends the
 * paging, and a failed page shows its error row until offers come again.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreControllerTest {

    private final List<Integer> asked = new ArrayList<>();

    @After
    public void tearDown() {
        LoadMoreController.setPageSize(10);
    }

    private LoadMoreController controller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new LoadMoreController(
                (overall, before, last) -> asked.add(overall), new SuperRecyclerView(activity));
    }

    private static List<AbstractFlexibleItem> page(int size) {
        List<AbstractFlexibleItem> items = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            items.add(new RecommendTipItem());
        }
        return items;
    }

    @Test
    public void aFullPageAsksForTheNextAndAShortPageEndsThePaging() {
        LoadMoreController.setPageSize(3);
        LoadMoreController controller = controller();

        controller.appendOffers(page(3));
        controller.onMoreAsked(3, 5, 2);
        assertEquals(1, asked.size());
        assertTrue(controller.recyclerView.isLoadingMore());

        controller.appendOffers(page(2));
        assertFalse(controller.recyclerView.isLoadingMore());
        controller.onMoreAsked(5, 5, 4);
        assertEquals(1, asked.size());
        assertEquals(5, controller.offers.size());
    }

    @Test
    public void aFailedPageShowsItsRowUntilOffersCome() {
        LoadMoreController.setPageSize(3);
        LoadMoreController controller = controller();
        RecommendTipItem error = new RecommendTipItem();

        controller.addPending(error);
        assertTrue(controller.offers.contains(error));
        controller.onMoreAsked(1, 5, 0);
        assertEquals(0, asked.size());

        controller.appendOffers(page(3));
        assertFalse(controller.offers.contains(error));
        assertEquals(3, controller.offers.size());
    }
}
