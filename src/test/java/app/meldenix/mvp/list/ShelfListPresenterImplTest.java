package app.meldenix.mvp.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ShelfListModel;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ShelfModel;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.shelf.repo.ShelfManager;
import rx.Observable;

/**
 * The shelf list's first page: the cached shelves, then the network page's, with the totals of both.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfListPresenterImplTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static ShelfModel shelf(String id, Status status) {
        ShelfModel shelf = new ShelfModel();
        shelf.shelfId = id;
        shelf.status = status;
        return shelf;
    }

    private static final class Screen implements ShelfListView {
        volatile String list;
        volatile String totals;

        @Override
        public void showShelfList(ArrayList<ShelfModel> shelfListModels, int from) {
            StringBuilder sb = new StringBuilder();
            for (ShelfModel shelf : shelfListModels) {
                sb.append(shelf.shelfId).append(':').append(shelf.status).append(' ');
            }
            list = from + " " + sb.toString().trim();
        }

        @Override
        public void showShelfUpdated(ShelfModel shelfModel) {
        }

        @Override
        public void showRecognitionResult(int shelfQuantity, int productQuantity, int hitProductQuantity) {
            totals = shelfQuantity + "/" + productQuantity + "/" + hitProductQuantity;
        }

        @Override
        public void showError(String error) {
        }
    }

    @Before
    public void setUp() {
        // The network page: two shelves of the account's two, 10 products, 3 new.
        ShelfManager.instance = new ShelfManager() {
            @Override
            public Observable<ShelfListModel> getShelfPage(int page) {
                ShelfListModel network = new ShelfListModel();
                network.page = page;
                network.shelfQuantity = 2;
                network.productQuantity = 10;
                network.newProductQuantity = 3;
                network.arrShelfModel = new ArrayList<>();
                network.arrShelfModel.add(shelf("s1", Status.RECOGNIZED));
                network.arrShelfModel.add(shelf("s2", Status.RECOGNIZING));
                return Observable.just(network);
            }
        };
        ShelfManager.instance.cache.setContext(app);
    }

    @After
    public void tearDown() {
        ShelfManager.instance = null;
    }

    @Test
    public void aShelfBothCachedAndOnTheNetworkPageIsShownAndCountedOnce() throws Exception {
        // s1 is sent again (the cache keeps it while it uploads); fake_9 is a new shelf not yet on the server.
        ShelfManager.instance.cache.saveShelf(shelf("s1", Status.UPLOADFAILED));
        ShelfManager.instance.cache.saveShelf(shelf("fake_9", Status.UPLOADFAILED));

        Screen screen = new Screen();
        new ShelfListPresenterImpl(screen).loadShelves(0);
        for (int i = 0; i < 300 && screen.totals == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("0 s1:UPLOADFAILED fake_9:UPLOADFAILED s2:RECOGNIZING", screen.list);
        assertEquals("3/10/3", screen.totals);
    }
}
