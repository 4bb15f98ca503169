package com.alibaba.wireless.lst.page.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.wireless.lst.page.profile.data.ProfileModel;

import java.util.ArrayList;
import java.util.List;

import app.event.EventBus;
import app.event2.EventBus2;
import app.profile.home.ProfileResult;
import app.rx.DefaultErrorSubscriber;
import app.service2.StorageService;
import app.service3.ServiceManager;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Subscription;
import start.ProgramServices;
import start.StartTest;

/**
 * The profile job: once registered (as ProfileJob does at start), a RequestProfileEvent loads the
 * "my" page data for the signed-in user's address and posts it as a ProfileResult.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileRespositoryTest {

    private static final String API = "mtop.alibaba.lstviot.resource.my.query";

    private final List<ProfileResult> results = new ArrayList<>();
    private Subscription subscription;
    private ProfileRespository respository;

    @Before
    public void setUp() throws InterruptedException {
        MtopStandIn.reset();
        ProgramServices.register(RuntimeEnvironment.getApplication());
        ProgramServices.signIn("u1", "S1", "330000,330100");

        subscription = EventBus.getDefault().subscribe(ProfileResult.class, new DefaultErrorSubscriber<ProfileResult>() {
            @Override
            public void onNext(ProfileResult result) {
                results.add(result);
            }
        });
        respository = new ProfileRespository();
        respository.register();
    }

    @After
    public void tearDown() {
        subscription.unsubscribe();
        respository.subscriptions.unsubscribe();
        new StartTest().signOut();
        SDKConfig.getInstance().setGlobalDeviceId(null);
        MtopStandIn.reset();
    }

    private ProfileResult requestProfile() throws InterruptedException {
        EventBus2.getDefault().post(ProfileRespository.RequestProfileEvent.class, new ProfileRespository.RequestProfileEvent());
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void requestLoadsTheProfileForTheUsersAddress() throws Exception {
        MtopStandIn.put(API, "1.0", "{\"version\":\"7\",\"floors\":[]}");

        ProfileResult result = requestProfile();

        assertNull(result.error);
        assertEquals("7", result.profile.version);
        assertTrue(MtopStandIn.lastCall(API).data.contains("330000,330100"));
    }

    @Test
    public void failedLoadShowsTheProfileCachedForTheUser() throws Exception {
        ProfileModel cached = new ProfileModel();
        cached.version = "6";
        ProfileRespository.saveCachedProfile(cached);
        StorageService storage = ServiceManager.getOrCreate(StorageService.class);
        for (int i = 0; i < 500 && storage.getNamedPreferences("u1").get("profile_info_new") == null; i++) {
            Thread.sleep(10);
        }
        MtopStandIn.putError(API, "1.0", "FAIL_BIZ_ERROR", "busy");

        ProfileResult result = requestProfile();

        assertNull(result.error);
        assertEquals("6", result.profile.version);
    }
}
