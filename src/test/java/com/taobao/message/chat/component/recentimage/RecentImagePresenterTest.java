package com.taobao.message.chat.component.recentimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.taobao.message.chat.api.component.recentimage.RecentImageViewContract;
import com.taobao.message.chat.component.recentimage.base.AbRecentImageView;
import com.taobao.message.chat.component.recentimage.presenter.RecentImagePresenter;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The recent-image entry offers the newest camera or screenshot image once, only while it is
 * fresh, and a click on an empty popup just hides it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentImagePresenterTest {

    /** The media store: one newest image, as the presenter's query asks for. */
    public static class Media extends ContentProvider {
        static String path;
        static long addedSeconds;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (path != null) {
                cursor.addRow(new Object[]{path, addedSeconds, 7L});
            }
            return cursor;
        }

        @Override
        public String getType(@NonNull Uri uri) {
            return null;
        }

        @Override
        public Uri insert(@NonNull Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(@NonNull Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(@NonNull Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The media store of a recent Android, which refuses a limit clause inside the sort order. */
    public static class RecentAndroidMedia extends Media {
        @Override
        public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (sortOrder != null && sortOrder.toLowerCase().contains("limit")) {
                throw new IllegalArgumentException("Invalid token limit");
            }
            return super.query(uri, projection, selection, args, sortOrder);
        }
    }

    static class PopupView extends AbRecentImageView {
        int hides;

        @Override
        public void hidePopupPhotoWindow() {
            hides++;
        }

        @Override
        public View createView(@NonNull RuntimeContext runtimeContext, ViewGroup parent) {
            return null;
        }

        @Override
        public void render(View view, @NonNull RecentImageViewContract.State state) {
        }
    }

    private final List<String> offered = new CopyOnWriteArrayList<>();
    private PopupView view;
    private RecentImagePresenter presenter;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        RecentImagePresenter.currentWontWantToSendPopupPicPath = "";
        IDataSDKServiceFacade facade = (IDataSDKServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IDataSDKServiceFacade.class}, (proxy, method, args) -> null);
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, "u1", "im_cc", facade);
        view = new PopupView();
        presenter = new RecentImagePresenter(view, 10001, "ccode1", "u1", "im_cc");
        presenter.mSubject.subscribe(state -> offered.add(state.imagePath));
    }

    @After
    public void tearDown() {
        GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, "u1", "im_cc");
        RecentImagePresenter.currentWontWantToSendPopupPicPath = "";
        Media.path = null;
    }

    private void check() throws InterruptedException {
        int before = offered.size();
        presenter.checkRecentImage();
        // the query runs on the kit's thread pool
        for (int i = 0; i < 20 && offered.size() == before; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void aFreshCameraImageIsOfferedOnce() throws Exception {
        Media.path = "/storage/emulated/0/DCIM/Camera/IMG_1.jpg";
        Media.addedSeconds = System.currentTimeMillis() / 1000 - 5;

        check();
        check();

        assertEquals(1, offered.size());
        assertEquals(Media.path, offered.get(0));
    }

    @Test
    public void aFreshScreenshotIsOfferedOnARecentAndroid() throws Exception {
        Robolectric.setupContentProvider(RecentAndroidMedia.class, MediaStore.AUTHORITY);
        Media.path = "/storage/emulated/0/Pictures/Screenshots/Screenshot_1.png";
        Media.addedSeconds = System.currentTimeMillis() / 1000 - 3;

        check();

        assertEquals(1, offered.size());
        assertEquals(Media.path, offered.get(0));
    }

    @Test
    public void oldImagesAndOtherFoldersAreNotOffered() throws Exception {
        Media.path = "/storage/emulated/0/DCIM/Camera/IMG_2.jpg";
        Media.addedSeconds = System.currentTimeMillis() / 1000 - 600;
        check();
        Media.path = "/storage/emulated/0/Download/IMG_3.jpg";
        Media.addedSeconds = System.currentTimeMillis() / 1000;
        check();

        assertTrue(offered.isEmpty());
    }

    @Test
    public void clickingAPopupWithoutImageOnlyHidesIt() {
        BubbleEvent<Object> click = new BubbleEvent<>("EVENT_RECENT_IMAGE_CLICK");
        click.strArg0 = "";

        assertTrue(presenter.handleEvent(click));
        assertEquals(1, view.hides);
    }
}
