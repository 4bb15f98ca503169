package app.cart.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.UserManager;
import app.norsavan.OfferCardView;
import app.service3.ServiceManager;
import app.ui.AddressManager;

/**
 * The cart and arrival-reminder buttons of an offer card: without a signed-in user and a chosen
 * address the cart button stays hidden; the reminder button hides while its state is unknown and
 * follows the offer's favourite state, and a late state change of an offer that the card no
 * longer shows updates only that offer.
 */
@RunWith(RobolectricTestRunner.class)
public class CartActionBinderTest {
    private final Activity page = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() {
        // Nobody is signed in: no user service (an earlier ServiceManager.getOrCreate may have left
        // an empty one behind) and a fresh address manager.
        ServiceManager.getInstance().services.remove(UserManager.class.getCanonicalName());
        AddressManager.instance = null;
    }

    private static Offer offer(String id, Boolean inFavorite) {
        Offer offer = new Offer();
        offer.id = id;
        offer.inFavorite = inFavorite;
        offer.originItem = new JSONObject();
        return offer;
    }

    @Test
    public void reminderButtonFollowsTheFavouriteState() {
        // An offer card as the component registry builds it (its layout and its binder).
        OfferCardView card = new OfferCardView();
        card.createView(page, null);
        View cart = card.addCartButton;
        TextView arrival = card.arrivalButton;
        CartActionBinder binder = card.cartHelper;

        Offer unknown = offer("1", null);
        binder.bind(unknown);
        assertEquals(View.GONE, cart.getVisibility());
        assertEquals(View.GONE, arrival.getVisibility());

        Offer first = offer("2", false);
        binder.bind(first);
        assertEquals(View.VISIBLE, arrival.getVisibility());
        assertEquals("到货提醒", arrival.getText().toString());

        first.inFavoriteSetAction.call(true);
        assertTrue(first.inFavorite);
        assertEquals(Boolean.TRUE, first.originItem.get("inFavorite"));
        assertEquals("取消提醒", arrival.getText().toString());

        Offer second = offer("3", true);
        binder.bind(second);
        first.inFavoriteSetAction.call(false);
        assertFalse(first.inFavorite);
        assertEquals("取消提醒", arrival.getText().toString());
        second.inFavoriteSetAction.call(false);
        assertEquals("到货提醒", arrival.getText().toString());
    }
}
