package meldenix.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ImageModel;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ShelfListModel;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ShelfModel;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.Status;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.mtop.request.QueryShelfDetailMtopRequest;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.mtop.request.QueryShelfListMtopRequest;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.mtop.request.TriggerShelfImageSpliceAndRecognizeMtopRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import mtopsdk.mtop.intf.MtopStandIn;

/**
 * Shelf requests over Mtop: the list page is sent one-based and its totals come from the first model element,
 * shelf detail keeps the image rows, recognition sends only the image keys, and a failed call throws its ret code.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfRepositoryTest {
    private static final String LIST = new QueryShelfListMtopRequest().API_NAME;
    private static final String DETAIL = new QueryShelfDetailMtopRequest().API_NAME;
    private static final String RECOGNIZE = new TriggerShelfImageSpliceAndRecognizeMtopRequest().API_NAME;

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

    @Test
    public void listPageIsOneBasedAndTakesTheLastShelves() throws Exception {
        MtopStandIn.put(LIST, "1.0", "{\"model\":[{\"newProductQuantity\":\"2\",\"productQuantity\":\"9\","
                + "\"shelfsQuantity\":\"3\",\"shelfInfos\":[{\"shelfId\":\"s1\",\"shelfName\":\"A\",\"shelfStatus\":\"RECOGNIZED\"}]},"
                + "{\"shelfInfos\":[{\"shelfId\":\"s2\",\"shelfName\":\"B\",\"shelfStatus\":\"NEW\",\"productQuantity\":\"x\"}]}]}");

        ShelfListModel list = repository.queryShelfList(0);

        assertTrue(MtopStandIn.lastCall(LIST).data.contains("\"pageNum\":\"1\""));
        assertEquals(2, list.newProductQuantity);
        assertEquals(9, list.productQuantity);
        assertEquals(3, list.shelfQuantity);
        assertEquals(1, list.arrShelfModel.size());
        ShelfModel shelf = list.arrShelfModel.get(0);
        assertEquals("s2", shelf.shelfId);
        assertEquals(Status.RECOGNIZING, shelf.status);
    }

    @Test
    public void detailKeepsImageRowsAndRecognizeSendsTheKeys() throws Exception {
        MtopStandIn.put(DETAIL, "1.0", "{\"model\":{\"shelfId\":\"s1\",\"shelfName\":\"A\",\"shelfStatus\":\"RECOGNIZED\","
                + "\"shelfPartInfos\":[[{\"imgUrl\":\"u1\",\"thumbnailUrl\":\"t1\"},{\"imgUrl\":\"u2\"}],[{\"imgUrl\":\"u3\"}]]}}");

        ShelfModel shelf = repository.queryShelfDetail("s1");

        assertEquals(Status.RECOGNIZED, shelf.status);
        assertEquals(2, shelf.arrArrImageList.size());
        assertEquals("t1", shelf.arrArrImageList.get(0).get(0).thumbnailUrl);
        assertEquals("u3", shelf.arrArrImageList.get(1).get(0).url);

        ArrayList<ImageModel> row = new ArrayList<>();
        ImageModel image = new ImageModel();
        image.ossObjectKey = "k1";
        row.add(image);
        shelf.arrArrImageList = new ArrayList<>();
        shelf.arrArrImageList.add(row);
        MtopStandIn.put(RECOGNIZE, "1.0", "{\"ok\":true}");

        assertEquals("{\"ok\":true}", repository.recognizeShelf(shelf, "120.1", "30.2"));
        String data = MtopStandIn.lastCall(RECOGNIZE).data;
        assertTrue(data, data.contains("120.1,30.2"));
        assertTrue(data, data.contains("[[\\\"k1\\\"]]"));
    }

    @Test
    public void failedCallThrowsItsRetCodeAndRecognizeAnswersNull() {
        MtopStandIn.putError(DETAIL, "1.0", "FAIL_BIZ_NO_SHELF", "no shelf");
        try {
            repository.queryShelfDetail("s9");
            fail();
        } catch (Exception e) {
            assertEquals("FAIL_BIZ_NO_SHELF", e.getMessage());
        }
        ShelfModel shelf = new ShelfModel();
        shelf.arrArrImageList = new ArrayList<>();
        assertNull(repository.recognizeShelf(shelf, null, null));
    }
}
