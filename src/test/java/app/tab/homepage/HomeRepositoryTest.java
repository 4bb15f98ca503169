package app.tab.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.service3.ServiceManager;
import start.ProgramServices;

/**
 * The home page type: taken from data.variables.type inside the experiment answer's data, the given default
 * when there is no experiment id or the answer has no type.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRepositoryTest {

    private static final String API = "mtop.alibaba.mmc.experiment.client.divert";

    @Before
    public void setUp() {
        MtopStandIn.reset();
        ProgramServices.register(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        MtopStandIn.reset();
    }

    @Test
    public void homeTypeFollowsTheExperimentOrFallsBackToTheDefault() {
        HomeRepository repository = new HomeRepository();

        assertEquals("classic", repository.resolveHomeType("", "classic").toBlocking().single());
        assertNull(MtopStandIn.lastCall(API));

        MtopStandIn.put(API, "1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"data\":{\"variables\":{\"type\":\"newcomer\"}}}}");
        assertEquals("newcomer", repository.resolveHomeType("exp7", "classic").toBlocking().single());

        MtopStandIn.put(API, "1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"data\":{\"variables\":{}}}}");
        assertEquals("classic", repository.resolveHomeType("exp7", "classic").toBlocking().single());
    }
}
