package com.alibaba.wireless.lst.page.detail.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.wireless.lst.page.detail.DetailLoadException;

import java.util.ArrayList;
import java.util.List;

import app.service3.ServiceManager;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observer;
import start.ProgramServices;

/**
 * The product detail's data: the offer detail answer is read into an OfferDetail with its raw
 * model, body md5 and link id; an offer taken off the shelf and an API failure come back as
 * DetailLoadException.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailRepositoryTest {

    private static final String API = "mtop.1688.lst.mtoplstdetailservice.getallofferdetail";

    @Before
    public void setUp() {
        MtopStandIn.reset();
        ProgramServices.register(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ServiceManager.instance = new ServiceManager();
        SDKConfig.getInstance().setGlobalDeviceId(null);
        DetailRepository.detailRepository = null;
        MtopStandIn.reset();
    }

    private static final class Got implements Observer<OfferDetail> {
        final List<OfferDetail> details = new ArrayList<>();
        final List<Throwable> errors = new ArrayList<>();

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            errors.add(e);
        }

        @Override
        public void onNext(OfferDetail detail) {
            details.add(detail);
        }
    }

    private static Got load(String offerId) throws InterruptedException {
        Got got = new Got();
        DetailRepository.provide().getOfferDetail(offerId).subscribe(got);
        for (int i = 0; i < 500 && got.details.isEmpty() && got.errors.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got;
    }

    @Test
    public void answerIsReadIntoTheOfferDetail() throws Exception {
        MtopStandIn.put(API, "7.0", "{\"model\":{\"offerTitle\":\"东北大米 5kg\",\"minPrice\":\"29.90\"},"
                + "\"headers\":{\"linkId\":\"L-1\"}}");

        Got got = load("6001");

        assertTrue(got.errors.isEmpty());
        OfferDetail detail = got.details.get(0);
        assertEquals("东北大米 5kg", detail.offerTitle);
        assertEquals("29.90", detail.minPrice);
        assertEquals("L-1", detail.linkId);
        assertEquals("29.90", detail.origin.getString("minPrice"));
        assertNotNull(detail.md5);
        assertTrue(MtopStandIn.lastCall(API).data.contains("6001"));
    }

    @Test
    public void offlineOfferAndApiFailureAreLoadErrors() throws Exception {
        MtopStandIn.put(API, "7.0", "{\"model\":{\"offerTitle\":\"下架商品\",\"offline\":true}}");
        Got offline = load("6002");
        assertTrue(offline.errors.get(0) instanceof DetailLoadException);

        MtopStandIn.putError(API, "7.0", "FAIL_BIZ_OFFER_NOT_FOUND", "商品不存在");
        Got failed = load("6003");
        assertTrue(failed.errors.get(0) instanceof DetailLoadException);
        assertTrue(failed.details.isEmpty());
    }
}
