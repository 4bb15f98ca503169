package app.profile.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.lst.business.appbardge.AppBadgeService;
import com.alibaba.wireless.lst.page.profile.data.Menu;
import com.alibaba.wireless.lst.page.profile.data.MenuGroup;
import com.alibaba.wireless.lst.page.profile.data.ProfileModel;
import com.alibaba.wireless.lst.page.profile.data.RedDotEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.account.UserManager;
import app.event2.EventBus2;
import app.rx.DefaultErrorSubscriber;
import app.service3.ServiceManager;
import app.status.IntValue;
import app.util3.AppContext;
import rx.Subscription;

/**
 * The "my" tab badge as the profile job starts it: the message count and the menu digits add up
 * on the tab bus and go to the app icon badge service; the reset value zeroes both.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTabBadgeTest {
    private final List<RedDotEvent> tab = new ArrayList<>();
    private Subscription subscription;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        subscription = EventBus2.getInstance("Page_LST_my_tab").subscribe3(RedDotEvent.class, new DefaultErrorSubscriber<RedDotEvent>() {
            @Override
            public void onNext(RedDotEvent event) {
                tab.add(event);
            }
        });
    }

    @After
    public void tearDown() {
        subscription.unsubscribe();
        // The badge's menu task asked ServiceManager for UserManager, which caches an empty one.
        ServiceManager.instance.services.remove(UserManager.class.getCanonicalName());
    }

    @Test
    public void messageAndMenuCountsAddUpOnTheTabAndTheIconBadge() {
        Application app = RuntimeEnvironment.getApplication();
        MyTabBadge badge = MyTabBadge.getInstance();
        badge.subscribe();

        badge.msgBadgeBus().post(Integer.class, 3);
        badge.menuBus().post(RedDotEvent.class, new RedDotEvent(true, 2));
        shadowOf(Looper.getMainLooper()).idle();

        RedDotEvent last = tab.get(tab.size() - 1);
        assertEquals(5, last.mNum);
        Intent started = null;
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            started = next;
        }
        assertEquals(AppBadgeService.class.getName(), started.getComponent().getClassName());
        assertEquals(5, started.getIntExtra("count", -1));

        EventBus2.getDefault().post(IntValue.class, new IntValue(4));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tab.get(tab.size() - 1).mNum);
    }

    @Test
    public void aNullMenuEntryIsSkippedAndTheMenuDigitsStillReachTheTab() {
        MyTabBadge badge = MyTabBadge.getInstance();
        badge.subscribe();
        EventBus2.getDefault().post(IntValue.class, new IntValue(4));

        Menu orders = new Menu();
        orders.type = "orders";
        orders.remindFlag = new Menu.RemindFlag();
        orders.remindFlag.showStyle = "DIGIT";
        orders.remindFlag.bizStatus = "2";
        MenuGroup floor = new MenuGroup();
        floor.content = new ArrayList<>(Arrays.asList(null, orders));
        ProfileModel profile = new ProfileModel();
        profile.floors = Collections.singletonList(floor);
        EventBus2.getDefault().post(ProfileResult.class, new ProfileResult(profile));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, tab.get(tab.size() - 1).mNum);
    }
}
