package app.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.wireless.user.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.AuthCallback;
import app.account.UserManager;
import app.scan.module.DefaultServiceModule;
import app.event2.EventBus2;
import app.service3.ServiceManager;
import app.status.IntValue;
import app.util3.AppContext;
import d.c.f.config.RetryPolicy;
import rx.Subscriber;
import rx.Subscription;

/**
 * The sign-in service as ServiceManagerJob registers it: user info kept in preferences with
 * change events, and the logout flow's reset of the message and cart badges.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceImplTest {

    static class Collect<T> extends Subscriber<T> {
        final List<T> got = new ArrayList<>();
        @Override public void onCompleted() { }
        @Override public void onError(Throwable e) { }
        @Override public void onNext(T t) { got.add(t); }
    }

    final List<Subscription> subscriptions = new ArrayList<>();

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        for (Subscription s : subscriptions) {
            s.unsubscribe();
        }
        ServiceManager.getInstance().services.remove(UserManager.class.getCanonicalName());
        ServiceManager.getInstance().services.remove(RetryPolicy.class.getCanonicalName());
        EventBus2.unregister("msg_badge");
        EventBus2.unregister("cargo_badge");
        EventBus2.unregister(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().getSharedPreferences("lst_user_info", 0).edit().clear().commit();
    }

    @Test
    public void levelChangeIsStoredAndAnnounced() {
        LoginServiceImpl service = new LoginServiceImpl();
        ServiceManager.getInstance().register(UserManager.class, service);
        Collect<IntValue> events = new Collect<>();
        subscriptions.add(EventBus2.getDefault().subscribe2(IntValue.class, events, false));

        UserInfo info = new UserInfo();
        info.level = "S2";
        ServiceManager.getOrCreate(UserManager.class).setUserInfo(info);

        assertEquals(1, events.got.size());
        assertEquals(1, events.got.get(0).value);
        // A new service reads the level back from the preferences.
        assertEquals("S2", new LoginServiceImpl().getUserInfo().level);

        // The same level again is stored but not announced.
        service.setUserInfo(info);
        assertEquals(1, events.got.size());
    }

    @Test
    public void loginFlowFailureResetsTheBadges() {
        ServiceManager.getInstance().register(RetryPolicy.class, new DefaultServiceModule());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Collect<Integer> messages = new Collect<>();
        Collect<Map> carts = new Collect<>();
        subscriptions.add(EventBus2.getInstance("msg_badge").subscribe3(Integer.class, messages));
        subscriptions.add(EventBus2.getInstance("cargo_badge").subscribe3(Map.class, carts));

        AuthCallback flow = new LoginServiceImpl().createLoginFlow(activity);
        flow.onFailure();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, messages.got.size());
        assertEquals(Integer.valueOf(0), messages.got.get(0));
        assertEquals(1, carts.got.size());
        assertEquals("0", carts.got.get(0).get("count"));
        assertTrue(!activity.isFinishing());
    }
}
