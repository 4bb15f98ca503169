package com.taobao.message.launcher.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A channel's login events reach every registered listener with the user and info; the error of a
 * failed login or kick-off rides along only when it is an ErrorInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginEventTest {

    private static class ChannelLogin extends BaseLoginServiceImpl {
        ChannelLogin() {
            super("user1", "im_bc");
        }

        @Override
        public boolean isLogin() {
            return false;
        }

        @Override
        public boolean isKickOff() {
            return false;
        }
    }

    @Test
    public void kickOffCarriesItsErrorInfoToListeners() {
        ChannelLogin login = new ChannelLogin();
        final List<Event<?>> events = new ArrayList<>();
        EventListener listener = new EventListener() {
            @Override
            public void onEvent(Event<?> event) {
                events.add(event);
            }
        };
        login.registerLoginListener(listener);

        ErrorInfo error = new ErrorInfo("-10003", "signed in elsewhere");
        Map<String, Object> data = new HashMap<>();
        data.put("userId", "42");
        data.put("info", "kicked");
        data.put("errorInfo", error);
        login.onEvent("00009", data);

        Map<String, Object> other = new HashMap<>();
        other.put("userId", "42");
        other.put("errorInfo", "not an ErrorInfo");
        login.onEvent("00003", other);

        login.unRegisterListener(listener);
        login.onEvent("00001", other);

        assertEquals(2, events.size());
        assertEquals("00009", events.get(0).type);
        assertEquals("kicked", events.get(0).arg1);
        assertSame(error, events.get(0).arg2);
        assertEquals("00003", events.get(1).type);
        assertNull(events.get(1).arg2);
    }
}
