package app.account.login;

import static org.junit.Assert.assertEquals;

import com.alibaba.wireless.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.UserManager;
import app.event2.EventBus2;
import app.service3.ServiceManager;
import app.status.IntValue;
import app.util3.AppContext;
import rx.Subscriber;
import rx.Subscription;

/**
 * The sign-in service as ServiceManagerJob registers it: the user's level kept in preferences,
 * with a change event when it changes.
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
        EventBus2.unregister(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().getSharedPreferences("lst_user_info", 0).edit().clear().commit();
    }

    @Test
    public void levelChangeIsStoredAndAnnounced() {
        LoginServiceImpl service = new LoginServiceImpl();
        ServiceManager.getInstance().register(UserManager.class, service);
        Collect<IntValue> events = new Collect<>();
        subscriptions.add(EventBus2.getDefault().subscribe2(IntValue.class, events, false));

        // A user whose address was saved before.
        RuntimeEnvironment.getApplication().getSharedPreferences("lst_user_info", 0).edit()
                .putString("lst_addressCodePath", "330000-330100").commit();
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
}
