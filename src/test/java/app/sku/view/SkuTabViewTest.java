package app.sku.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lst.business.pojo.GearPrice;
import com.alibaba.lst.business.sku.Sku;
import com.alibaba.lst.business.sku.SkuOptState;
import com.alibaba.wireless.lst.page.category.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.util3.AppContext;
import rx.subjects.PublishSubject;

/**
 * One sku's row of the sku dialog: its name, price, buying multiple and stock; its price tiers, each with its count
 * range (the last open-ended); a sold-out sku hides its count picker.
 */
@RunWith(RobolectricTestRunner.class)
public class SkuTabViewTest {

    private Activity activity;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static GearPrice gear(Integer from, Integer to, String price) {
        GearPrice gear = new GearPrice();
        gear.countAt = from;
        gear.nextCountAt = to;
        gear.promotionPrice = price;
        return gear;
    }

    private View build(Sku sku) {
        Map<String, Sku> skus = new HashMap<>();
        skus.put("single", sku);
        SkuTabView tab = SkuTabView.create(42L, "drinks", 0, 0, false, false, "", new SkuOptState.OfferOptState(),
                skus, null, PublishSubject.<SkuOptState.SkuItemOptState>create());
        return tab.getView(activity);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSkuWithItsPriceTiers() {
        Sku sku = new Sku();
        sku.name = "500ml";
        sku.unit = "瓶";
        sku.price = "3.50";
        sku.multiple = "6";
        sku.effectiveStock = "120";
        sku.multiGearPriceModelList = Arrays.asList(gear(6, 23, "3.2"), gear(24, null, "2.95"));

        View root = build(sku);

        assertEquals("500ml", text(root, R.id.p_sku_dialog_sku_tab_item_title));
        assertEquals("¥3.5", text(root, R.id.p_sku_dialog_sku_tab_item_price));
        assertEquals("6倍购买", text(root, R.id.p_sku_dialog_sku_tab_item_multiple));
        assertEquals("120瓶可售", text(root, R.id.p_sku_dialog_sku_tab_item_stock));
        assertEquals("/瓶", text(root, R.id.p_sku_unit));
        LinearLayout tiers = root.findViewById(R.id.p_sku_dialog_tab_gear_price);
        assertEquals(View.VISIBLE, tiers.getVisibility());
        assertEquals(2, tiers.getChildCount());
        assertEquals("3.2", text(tiers.getChildAt(0), R.id.item_sku_gear_price_text));
        assertEquals("6~23瓶", text(tiers.getChildAt(0), R.id.item_sku_gear_amount_text));
        assertEquals("≥24瓶", text(tiers.getChildAt(1), R.id.item_sku_gear_amount_text));
        assertEquals(View.GONE, root.findViewById(R.id.p_sku_dialog_tab_item_feature).getVisibility());
    }

    @Test
    public void aSoldOutSkuHidesItsPicker() {
        Sku sku = new Sku();
        sku.name = "1L";
        sku.unit = "瓶";
        sku.price = "6";
        sku.sellOut = true;

        View root = build(sku);

        assertEquals(View.VISIBLE, root.findViewById(R.id.p_sku_dialog_sku_tab_item_soldout_tv).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.p_sku_dialog_sku_tab_item_num_selector).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.p_sku_dialog_tab_gear_price).getVisibility());
        assertTrue(root instanceof ViewGroup);
    }
}
