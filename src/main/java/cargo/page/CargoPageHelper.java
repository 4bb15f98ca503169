/*
 * Decides which cargo page fragment to use and reads two values from UTABTest experiments.
 */
package cargo.page;

import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.alibaba.wireless.lst.page.cargo.CargoPageWithRecommend;
import com.alibaba.wireless.lst.page.newcargo.NewCargoPageWithRecommend;

import app.tracking2.PageTracker;

public class CargoPageHelper {

    /**
     * true if the strategy variation is "newAndCoupon", also true when no variation is available or the lookup fails
     */
    public static boolean isNewAndCouponStrategy() {
        // Any failure while reading the experiment sends a custom tracking hit with the stack
        // trace and then falls through to return true.
        try {
            Variation variation = UTABTest.activate("lst_cargo_page_optimize", "lst_cargo_page_optimize_new_old")
                    .getVariation("strategy");
            if (variation != null) {
                // The default passed here is "newAndCoupon", so a variation without a value also
                // counts as the new strategy. Only a different explicit value returns false.
                String strategy = variation.getValueAsString("newAndCoupon");
                return TextUtils.equals(strategy, "newAndCoupon");
            }
        } catch (Throwable e) {
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("CargoABTestHelper");
            builder.setControlName("ABTest");
            builder.putProperty("excep", Log.getStackTraceString(e));
            builder.send2();
        }
        return true;
    }

    /**
     * config name of the cargo page bottom experiment
     */
    public static String getBottomConfigName() {
        // Not guarded by try, so failures from the experiment lookup reach the caller. A missing
        // variation gives an empty string.
        Variation variation = UTABTest.activate("lst_cargo_page", "lst_cargo_page_bottom_dx_config")
                .getVariation("config_name");
        if (variation != null) {
            return variation.getValueAsString("");
        }
        return "";
    }

    /**
     * useNewCargoPage returns true, so this method and createCargoPage both pick
     * NewCargoPageWithRecommend.
     */
    public static Class<? extends Fragment> getCargoPageClass(){
        if (useNewCargoPage()) {
            return NewCargoPageWithRecommend.class;
        } else {
            return CargoPageWithRecommend.class;
        }
    }

    public static Fragment createCargoPage(){
        if (useNewCargoPage()) {
            return new NewCargoPageWithRecommend();
        } else {
            return new CargoPageWithRecommend();
        }
    }

    public static boolean useNewCargoPage() {
        return true;
    }

}
