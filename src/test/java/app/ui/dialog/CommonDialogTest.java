package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alibaba.wireless.widget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's common alert: which parts show for which options, what a button tap does, and when a
 * tap outside the card closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void twoButtonsShowTheDividerAndATapCallsBackThenCloses() {
        final List<Integer> clicked = new ArrayList<>();
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setTitle("提示")
                .setContent("确定删除吗?")
                .setButton1("确定", (d, which) -> clicked.add(which))
                .setButton2("取消", null)
                .create();
        dialog.show();

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.button_divider).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.text_content).getVisibility());
        dialog.findViewById(R.id.bottom_button1).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, clicked.size());
        assertEquals(R.id.bottom_button1, (int) clicked.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void oneButtonHidesTheDivider() {
        CommonDialog dialog = new CommonDialog.Builder(activity).setButton1("知道了", null).create();
        dialog.show();

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_buttons).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.button_divider).getVisibility());
    }

    @Test
    public void outsideTapClosesOnlyACancelableDialog() {
        CommonDialog open = new CommonDialog.Builder(activity).setContent("a").create();
        open.show();
        open.findViewById(R.id.view_background).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(open.isShowing());

        CommonDialog stays = new CommonDialog.Builder(activity).setContent("b").setCancelable(false).create();
        stays.show();
        stays.findViewById(R.id.view_background).performClick();
        stays.findViewById(R.id.dialog_main_frame).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(stays.isShowing());
    }
}
