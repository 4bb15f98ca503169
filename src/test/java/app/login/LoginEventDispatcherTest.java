package app.login;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.LoginCallback;
import app.login.event.LoginEventDispatcher;

/** Login outcomes reach the registered listeners; one-shot listeners leave after their call. */
@RunWith(RobolectricTestRunner.class)
public class LoginEventDispatcherTest {

    static class Recorder extends LoginCallback {
        final List<String> calls = new ArrayList<>();
        @Override public void success() { calls.add("success"); succeeded = true; }
        @Override public void cancel() { calls.add("cancel"); }
        @Override public void onFail() { calls.add("fail"); }
        @Override public void onUnknown() { calls.add("unknown"); }
    }

    @Test
    public void listenerStaysUntilItsLoginSucceeds() {
        LoginEventDispatcher dispatcher = new LoginEventDispatcher();
        Recorder r = new Recorder();
        dispatcher.addListener(r);
        dispatcher.addListener(r);
        dispatcher.dispatch("com.ali.user.sdk.login.CANCEL");
        dispatcher.dispatch("com.ali.user.sdk.login.SUCCESS");
        dispatcher.dispatch("com.ali.user.sdk.login.SUCCESS");
        assertEquals(List.of("cancel", "success"), r.calls);
        assertEquals(0, dispatcher.listeners.size());
    }

    @Test
    public void failIsDroppedAndOtherActionsCountAsUnknown() {
        LoginEventDispatcher dispatcher = new LoginEventDispatcher();
        Recorder r = new Recorder();
        dispatcher.addListener(r);
        dispatcher.dispatch("com.ali.user.sdk.login.FAIL");
        dispatcher.dispatch("com.ali.user.sdk.login.WEEDOUT");
        assertEquals(List.of("unknown"), r.calls);
    }
}
