package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.taobao.login4android.session.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.login.listener.LoginSessionHolder;

/**
 * The signed-in session as the app reads it: the 1688 member comes from the session's extra
 * JSON, and a missing or broken member entry gives no member rather than an error.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionHolderTest {

    @After
    public void signOut() {
        SessionManager.getInstance(null).clearSession();
    }

    @Test
    public void memberComesFromTheSessionExtras() {
        Application app = RuntimeEnvironment.getApplication();
        SessionManager session = SessionManager.getInstance(app);
        session.setSession("u1", "nick", "sid1");
        session.setSessionExtras("ec1", "token1",
                "{\"1688ext\":{\"loginId\":\"shop-a\",\"memberId\":\"b2b-9\"}}");

        LoginSessionHolder holder = new LoginSessionHolder(app);
        assertEquals("u1", holder.getUserId());
        assertEquals("ec1", holder.getEcode());
        assertEquals("shop-a", holder.getLoginId());
        assertEquals("b2b-9", holder.getMemberId());
    }

    @Test
    public void missingOrBrokenMemberGivesNone() {
        Application app = RuntimeEnvironment.getApplication();
        SessionManager session = SessionManager.getInstance(app);
        session.setSession("u1", "nick", "sid1");
        LoginSessionHolder holder = new LoginSessionHolder(app);

        session.setSessionExtras(null, null, "{\"other\":1}");
        assertNull(holder.getMemberId());
        session.setSessionExtras(null, null, "{broken");
        assertNull(holder.getLoginId());
    }
}
