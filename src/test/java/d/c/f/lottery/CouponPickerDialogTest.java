package d.c.f.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.wireless.liveshow.R;
import com.alibaba.wireless.liveshow.livelottery.repository.model.Right;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.service3.ServiceManager;
import mtopsdk.mtop.intf.MtopStandIn;
import start.ProgramServices;

/**
 * The live room's coupon picker: the rights are fetched and at most three shown (coupons with their minimum
 * spend, claimed ones marked), a ready one is claimed with a tap, and no rights show the empty text.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponPickerDialogTest {
    private static final String FIND = "mtop.alibaba.lstmarket.rightcenter.activity.findRightList";
    private static final String APPLY = "mtop.alibaba.lstmarket.rightcenter.activity.applyRight";

    private Activity activity;

    @Before
    public void setUp() {
        MtopStandIn.reset();
        ProgramServices.register(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        MtopStandIn.reset();
    }

    private static String rightVO(String id, String status, String code, String params) {
        return "{\"outUniqueId\":\"" + id + "\",\"status\":\"" + status + "\",\"rightModel\":{\"name\":\"n" + id
                + "\",\"rightCode\":\"" + code + "\",\"restCount\":\"9\",\"rightParameters\":" + params + "}}";
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private PopupWindow showPicker(CouponPickerDialog picker) throws Exception {
        picker.showCouponPicker(activity, "act1");
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void showsAtMostThreeRightsAndClaimsAReadyCoupon() throws Exception {
        MtopStandIn.put(FIND, "1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"data\":{\"rightVOList\":["
                + rightVO("c1", "READY", "BRAND_COUPON", "{\"discountFee\":\"500\",\"startFee\":\"2000\"}") + ","
                + rightVO("r1", "DISPENSED", "PLATFORM_RED_ENVELOPE", "{\"redEnvelopeAmount\":\"1000\"}") + ","
                + rightVO("c2", "OVER", "BRAND_COUPON", "{\"discountFee\":\"100\",\"startFee\":\"0\"}") + ","
                + rightVO("c3", "READY", "BRAND_COUPON", "{\"discountFee\":\"100\",\"startFee\":\"0\"}") + "]}}}");
        CouponPickerDialog picker = new CouponPickerDialog();
        final Right[] selected = new Right[1];
        picker.listener = right -> selected[0] = right;

        View content = showPicker(picker).getContentView();

        ViewGroup container = content.findViewById(R.id.layout_container);
        assertEquals(3, container.getChildCount());
        View coupon = container.getChildAt(0);
        assertEquals("5", ((TextView) coupon.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("满20元使用", ((TextView) coupon.findViewById(R.id.tv_sub_title)).getText().toString());
        assertEquals(View.GONE, coupon.findViewById(R.id.iv_ylq).getVisibility());
        View envelope = container.getChildAt(1);
        assertEquals("1000", ((TextView) envelope.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals(View.GONE, envelope.findViewById(R.id.tv_sub_title).getVisibility());
        assertEquals(View.VISIBLE, envelope.findViewById(R.id.iv_ylq).getVisibility());

        MtopStandIn.put(APPLY, "1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"data\":{\"rightVOList\":["
                + "{\"outUniqueId\":\"c1\",\"status\":\"DISPENSED\"}]}}}");
        coupon.performClick();
        await(() -> coupon.findViewById(R.id.iv_ylq).getVisibility() == View.VISIBLE);

        assertEquals("c1", selected[0].outUniqueId);
        assertSame(Right.Status.APPLIED, selected[0].status);
        assertEquals(View.VISIBLE, coupon.findViewById(R.id.iv_ylq).getVisibility());
        assertFalse(coupon.isClickable());
        assertEquals(true, MtopStandIn.lastCall(APPLY).data.contains("c1"));
    }

    @Test
    public void noRightsShowTheEmptyText() throws Exception {
        MtopStandIn.put(FIND, "1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"data\":{\"rightVOList\":[]}}}");

        View content = showPicker(new CouponPickerDialog()).getContentView();

        assertEquals(View.VISIBLE, content.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.INVISIBLE, content.findViewById(R.id.tv_desc).getVisibility());
        assertEquals(0, ((ViewGroup) content.findViewById(R.id.layout_container)).getChildCount());
    }

    @Test
    public void aSecondPrefetchThenReleaseLeavesNoTimerToFire() {
        CouponPickerDialog picker = new CouponPickerDialog();
        // Delays of up to about 23 days, so neither timer fires at once.
        picker.prefetchRights("act1", 2_000_000);
        picker.prefetchRights("act1", 2_000_000);
        picker.release();

        // Neither timer is left to fire on the released picker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(30));
    }
}
