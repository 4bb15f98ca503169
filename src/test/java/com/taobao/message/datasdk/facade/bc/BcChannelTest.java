package com.taobao.message.datasdk.facade.bc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;


import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.launcher.provider.BcEventServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The shop-chat channel: its events reach the listeners that joined (none before the first one
 * joins, none after leaving). (Arriving messages reach the split-flow service that the channel's
 * initializer registers in BcNewOpenPointImplTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class BcChannelTest {

    @Test
    public void eventsReachJoinedListeners() {
        BcEventServiceImpl service = new BcEventServiceImpl();
        Event<String> early = Event.obtain("bc", "early", "x");
        service.postEvent(early);

        final List<Event<?>> got = new ArrayList<>();
        EventListener listener = new EventListener() {
            @Override
            public void onEvent(Event<?> event) {
                got.add(event);
            }
        };
        service.addEventListener(listener);
        Event<String> event = Event.obtain("bc", "dispatch", "y");
        service.postEvent(event);
        service.removeEventListener(listener);
        service.postEvent(Event.obtain("bc", "late", "z"));

        assertEquals(1, got.size());
        assertSame(event, got.get(0));
    }
}
