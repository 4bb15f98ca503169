package com.alibaba.wireless.wangwang.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.wireless.wangwang.permission.FloatPermissionShadowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The floating entry as FloatViewManager drives it (service "type" 1 show, 2 hide, 3 remove, 4
 * stop) and the permission ask that PermissionDialogHelper opens (DialogActivity type 1).
 */
@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

    private static Intent command(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloatViewManagerService.class);
        intent.putExtra("type", type);
        return intent;
    }

    private static Intent show(boolean hasCloseBtn, long start, long end) {
        Intent intent = command(1);
        intent.putExtra("hasCloseBtn", hasCloseBtn);
        intent.putExtra("x", 10);
        intent.putExtra("y", 300);
        intent.putExtra("url", "lst://nav?url=https://example.org/float");
        intent.putExtra("starttime", start);
        intent.putExtra("endtime", end);
        return intent;
    }

    @Test
    public void showPlacesTheEntryAndHideRemoveAndStopTakeItAway() {
        ServiceController<FloatViewManagerService> controller = Robolectric.buildService(FloatViewManagerService.class).create();
        FloatViewManagerService service = controller.get();
        long now = System.currentTimeMillis();

        service.onStartCommand(show(true, now - 1000, now + 60000), 0, 1);
        assertNotNull(service.floatView);
        assertEquals(View.VISIBLE, service.floatView.getVisibility());
        assertEquals(View.VISIBLE, service.closeView.getVisibility());
        assertEquals(10, service.layoutParams.x);
        assertEquals(300, service.layoutParams.y);

        service.onStartCommand(command(2), 0, 2);
        assertEquals(View.GONE, service.floatView.getVisibility());

        service.onStartCommand(show(false, 0, 0), 0, 3);
        assertEquals(View.VISIBLE, service.floatView.getVisibility());
        assertEquals(View.GONE, service.closeView.getVisibility());

        service.closeView.performClick();
        assertNull(service.floatView);

        service.onStartCommand(show(true, 0, 0), 0, 4);
        service.onStartCommand(command(4), 0, 5);
        assertNull(service.floatView);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void anEntryOutsideItsTimeWindowIsNotShown() {
        FloatViewManagerService service = Robolectric.buildService(FloatViewManagerService.class).create().get();
        long now = System.currentTimeMillis();

        service.onStartCommand(show(true, now + 60000, now + 120000), 0, 1);
        assertNull(service.floatView);
        service.onStartCommand(show(true, now - 120000, now - 60000), 0, 2);
        assertNull(service.floatView);
    }

    @Test
    public void thePermissionAskGoesOnToTheSystemPageOnlyWhenAllowed() {
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class);
        ask.putExtra("type", 1);
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, ask).create().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FloatPermissionShadowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("floatview", next.getStringExtra("permission"));
        assertTrue(activity.isFinishing());

        DialogActivity other = Robolectric.buildActivity(DialogActivity.class, ask).create().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(other.isFinishing());
    }
}
