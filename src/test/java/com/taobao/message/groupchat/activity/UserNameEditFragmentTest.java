package com.taobao.message.groupchat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.util.EventBusHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import static org.robolectric.Shadows.shadowOf;

/**
 * The group name edit page: it shows the name the link gives under the link's title, keeps the
 * name to 16 characters, and its save item refuses short, long and special-character names (each
 * with its event number) and answers a good one to the caller and on the message event bus.
 */
@RunWith(RobolectricTestRunner.class)
public class UserNameEditFragmentTest {

    private final List<Integer> editEvents = new ArrayList<>();
    private final List<Event<?>> busEvents = new ArrayList<>();
    private final BusSubscriber busSubscriber = new BusSubscriber(busEvents);

    public static class BusSubscriber {
        private final List<Event<?>> events;

        BusSubscriber(List<Event<?>> events) {
            this.events = events;
        }

        public void onEvent(Event<?> event) {
            events.add(event);
        }
    }

    @Before
    public void setUp() {
        EventBusHelper.getEventBusInstance().register(busSubscriber);
    }

    @After
    public void tearDown() {
        EventBusHelper.getEventBusInstance().unregister(busSubscriber);
    }

    private UserNameEditFragment open(String defaultName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.taobao.com/n/im/group/name_edit"
                + "?key_title_name=" + Uri.encode("Group name") + "&key_default_name=" + Uri.encode(defaultName)
                + "&componentBiz=groupName&cvsTargetId=g100&cvsTargetType=3"));
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class, intent);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
        AppCompatActivity activity = controller.setup().get();
        UserNameEditFragment fragment = new UserNameEditFragment();
        fragment.setUserNameEditEventListener(event -> editEvents.add((Integer) event.content));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static void save(UserNameEditFragment fragment) {
        RoboMenu menu = new RoboMenu(fragment.getContext());
        fragment.onCreateOptionsMenu(menu, new MenuInflater(fragment.getContext()));
        ((RoboMenuItem) menu.getItem(0)).click();
    }

    @Test
    public void showsTheLinkedNameAndSavesAGoodOne() {
        UserNameEditFragment fragment = open("Shop fans");
        AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
        assertEquals("Group name", activity.getSupportActionBar().getTitle());
        assertEquals("Shop fans", fragment.mEditText.getText().toString());
        assertEquals(View.VISIBLE, fragment.mCloseView.getVisibility());

        // the name is kept to 16 characters
        fragment.mEditText.setText("abcdefghijklmnopqrstuvwxyz");
        assertEquals("abcdefghijklmnop", fragment.mEditText.getText().toString());

        fragment.mEditText.setText("Shop_fans-2");
        save(fragment);
        assertEquals(List.of(3), editEvents);
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Shop_fans-2", result.getStringExtra("key_return_name"));
        assertEquals("g100", result.getStringExtra("key_return_cvs_id"));
        assertEquals("notify.event.group.update.displayName", result.getStringExtra("key_return_type"));
        assertEquals(1, busEvents.size());
        assertEquals("notify.event.group.update.displayName", busEvents.get(0).type);
        assertEquals("Shop_fans-2", ((Map<?, ?>) busEvents.get(0).content).get("data"));
    }

    @Test
    public void refusesShortAndSpecialNamesAndTheCloseButtonClears() {
        UserNameEditFragment fragment = open("Shop fans");
        fragment.mEditText.setText("a");
        save(fragment);
        fragment.mEditText.setText("Shop!fans");
        save(fragment);
        assertEquals(List.of(3, 2, 3, 4), editEvents);
        assertFalse(fragment.getActivity().isFinishing());
        assertTrue(busEvents.isEmpty());

        fragment.mCloseView.performClick();
        assertEquals("", fragment.mEditText.getText().toString());
        assertEquals(View.INVISIBLE, fragment.mCloseView.getVisibility());
    }
}
