package barcode.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.adapter.items.BaseListItem;
import app.recommend.offer.RecommendLoader;
import app.service3.ServiceManager;
import start.ProgramServices;

/**
 * The scan result list: a scanned barcode adds its row and a loading tip, and the tip goes once
 * the recommended offers for the scan come or fail.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanResultPresenterTest {

    private static final String RECOMMEND_API = "mtop.lstdatacenter.recommend.getrecommendoffer";

    private final List<List<BaseListItem>> shown = new ArrayList<>();
    private ScanResultPresenter presenter;

    @Before
    public void setUp() {
        MtopStandIn.reset();
        ProgramServices.register(RuntimeEnvironment.getApplication());
        presenter = new ScanResultPresenter(new ResultListHost() {
            @Override
            public void updateAllItmes(List<BaseListItem> items) {
                shown.add(new ArrayList<>(items));
            }

            @Override
            public void finish() {
            }
        });
    }

    @After
    public void tearDown() {
        presenter.destroy();
        RecommendLoader.loaders.clear();
        ServiceManager.instance = new ServiceManager();
        MtopStandIn.reset();
    }

    @Test
    public void aScanShowsItsRowAndTheTipGoesWhenTheOffersFail() throws Exception {
        presenter.setTracking("Page_scan", "scan");
        presenter.addBarcodeItem("6901234567892", true);

        assertEquals(2, shown.get(0).size());
        assertTrue(shown.get(0).get(0) instanceof EmptyResultItem);
        assertTrue(shown.get(0).get(1) instanceof RecommendTipItem);

        for (int i = 0; i < 250 && (shown.size() < 2 || MtopStandIn.lastCall(RECOMMEND_API) == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(MtopStandIn.lastCall(RECOMMEND_API).data.contains("LST_SCAN_BUY"));
        List<BaseListItem> last = shown.get(shown.size() - 1);
        assertEquals(1, last.size());
        assertTrue(last.get(0) instanceof EmptyResultItem);
    }
}
