package cargo.page;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.data.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The cart's free-shipping sheet: its summary and one row per shop short of free shipping show under its buttons. */
@RunWith(RobolectricTestRunner.class)
public class FreightTipDialogTest {

    @Test
    public void theSheetShowsTheSummaryAndAShortRowPerShop() {
        Activity cart = Robolectric.buildActivity(Activity.class).setup().visible().get();
        Model.FreeShipingTip tip = JSON.parseObject("{\"targetUserId\":\"u1\",\"summary\":{\"format\":\"free over {0}\",\"params\":[\"88\"]},"
                + "\"items\":[{\"name\":\"shop one\",\"desc\":{\"format\":\"{0} short\",\"params\":[\"5\"]}},"
                + "{\"name\":\"shop two\",\"desc\":{\"format\":\"{0} short\",\"params\":[\"9\"]}}]}", Model.FreeShipingTip.class);
        new FreightTipDialog().showFreightTipDialog(cart, tip, cart);
        Dialog sheet = ShadowDialog.getLatestDialog();
        View root = sheet.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());

        RecyclerView rows = sheet.findViewById(R.id.freight_recyclerView);
        assertEquals(3, rows.getChildCount());
    }
}
