package app.placeorder.freshfood.inventory;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Inventory links: a link that is not an inventory link, or has no inventory id, or reaches a
 * destroyed handler, finishes at once without succeeding.
 */
@RunWith(RobolectricTestRunner.class)
public class FreshFoodHandlerTest {

    @Test
    public void linksWithoutAnInventoryToQueryFinishAtOnce() {
        final StringBuilder events = new StringBuilder();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess() {
                events.append("success;");
            }

            @Override
            public void onFinish() {
                events.append("finish;");
            }
        };
        FreshFoodHandler handler = new FreshFoodHandler(callback);

        handler.handleUri(Uri.parse("lst://otherHandler?inventoryId=9"));
        handler.handleUri(Uri.parse("lst://inventoryHandler"));
        assertEquals("finish;finish;", events.toString());

        handler.destroy();
        handler.handleUri(Uri.parse("lst://inventoryHandler?inventoryId=9"));
        assertEquals("a destroyed handler reports nothing more", "finish;finish;", events.toString());
    }
}
