package app.meldenix.mvp.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ShelfModel;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.shelf.repo.ShelfManager;

/**
 * The detail screen's shelf load: it reaches an open screen, and none reaches a screen closed while it ran.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfDetailPresenterImplTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static final class Screen implements ShelfDetailView {
        final List<String> shown = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void showShelfDetail(ShelfModel shelfModel) {
            shown.add(shelfModel.shelfId);
        }

        @Override
        public void showError(String error) {
            shown.add("error:" + error);
        }
    }

    @Before
    public void setUp() {
        ShelfManager.instance = new ShelfManager();
        ShelfManager.instance.cache.setContext(app);
        ShelfModel shelf = new ShelfModel();
        shelf.shelfId = "fake_1";
        shelf.status = Status.UPLOADFAILED;
        ShelfManager.instance.cache.saveShelf(shelf);
    }

    @After
    public void tearDown() {
        ShelfManager.instance = null;
    }

    @Test
    public void aScreenClosedWhileTheShelfLoadsGetsNoShelf() throws Exception {
        Screen open = new Screen();
        Screen closed = new Screen();
        new ShelfDetailPresenterImpl(open).loadShelfDetail("fake_1");
        ShelfDetailPresenterImpl closing = new ShelfDetailPresenterImpl(closed);
        closing.loadShelfDetail("fake_1");
        closing.onDestroy();

        for (int i = 0; i < 300 && open.shown.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[fake_1]", open.shown.toString());
        assertEquals("[]", closed.shown.toString());
    }
}
