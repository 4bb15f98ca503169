package app.dinamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wireless.lst.turbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.dinamic.event.AlertEventHandler;

/**
 * A template's "show_dialog" event shows the common dialog with its title, message and the
 * buttons it names; a button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertEventHandlerTest {

    @Test
    public void dialogShowsTheTemplateTextsAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        Map<String, Object> config = new HashMap<>();
        config.put("title", "Stock low");
        config.put("message", "Only 2 left");
        config.put("postive", "Got it");

        new AlertEventHandler().handleEvent(view, "show_dialog", Collections.singletonList(config), null, null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Stock low", ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
        assertEquals("Only 2 left", ((TextView) dialog.findViewById(R.id.text_content)).getText().toString());
        TextView confirm = dialog.findViewById(R.id.bottom_button1);
        assertEquals("Got it", confirm.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.bottom_button2).getVisibility());

        confirm.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emptyListShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AlertEventHandler().handleEvent(new View(activity), "show_dialog", Collections.emptyList(), null, null);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
