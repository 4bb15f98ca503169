package meldenix.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ImageModel;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ShelfModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.MtopStandIn;

/**
 * Shelf requests over Mtop: the list page is sent one-based, shelf detail sends its shelf, recognition sends only
 * the image keys; no API is named for them, so Mtop refuses them: a query throws the ret code and
 * recognition answers null.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfRepositoryTest {
    private static final String UNNAMED = "ANDROID_SYS_MTOPCONTEXT_INIT_ERROR";

    private ShelfRepository repository;

    @Before
    public void setUp() {
        MtopStandIn.reset();
        repository = new ShelfRepository();
        repository.init(RuntimeEnvironment.getApplication(), "ttid");
    }

    @After
    public void tearDown() {
        MtopStandIn.reset();
    }

    /** The last shelf request: it names no API, unlike a launch job's request that may come meanwhile. */
    private static String lastData() {
        List<MtopStandIn.Call> calls = MtopStandIn.calls();
        int i = calls.size() - 1;
        while (calls.get(i).api != null && !calls.get(i).api.isEmpty()) {
            i--;
        }
        return calls.get(i).data;
    }

    @Test
    public void listPageIsSentOneBasedAndDetailSendsItsShelfAndBothThrowTheRetCode() {
        try {
            repository.queryShelfList(0);
            fail();
        } catch (Exception e) {
            assertEquals(UNNAMED, e.getMessage());
        }
        assertTrue(lastData(), lastData().contains("\"pageNum\":\"1\""));

        try {
            repository.queryShelfDetail("s9");
            fail();
        } catch (Exception e) {
            assertEquals(UNNAMED, e.getMessage());
        }
        assertTrue(lastData(), lastData().contains("\"shelfId\":\"s9\""));
    }

    @Test
    public void recognizeSendsTheCoordinateAndOnlyTheImageKeysAndAnswersNullOnFailure() {
        ShelfModel shelf = new ShelfModel();
        ArrayList<ImageModel> row = new ArrayList<>();
        ImageModel image = new ImageModel();
        image.ossObjectKey = "k1";
        row.add(image);
        shelf.arrArrImageList = new ArrayList<>();
        shelf.arrArrImageList.add(row);

        assertNull(repository.recognizeShelf(shelf, "120.1", "30.2"));
        String data = lastData();
        assertTrue(data, data.contains("120.1,30.2"));
        assertTrue(data, data.contains("[[\\\"k1\\\"]]"));

        ShelfModel empty = new ShelfModel();
        empty.arrArrImageList = new ArrayList<>();
        assertNull(repository.recognizeShelf(empty, null, null));
        assertFalse(lastData(), lastData().contains("locationCoordinate"));
    }
}
