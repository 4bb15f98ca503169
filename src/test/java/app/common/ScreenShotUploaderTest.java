package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.tracking2.PageListener;
import app.tracking2.PageTracker;
import d.c.f.e0.pageinfo.PageInfoProvider;

/**
 * A screenshot taken on a shareable page gets the page's share link (whitelisted links only) written
 * into it as a QR code, and the rewrite is tracked; a page whose link is not on the whitelist leaves
 * the screenshot alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotUploaderTest {
    public static class SharePage extends Activity implements Shareable {
        static String link;

        @Override
        public String shareInfo() {
            return link;
        }

        @Override
        public Map<String, String> getNeedEncryptParams() {
            return null;
        }

        @Override
        public boolean needConvertToShortUrl() {
            return false;
        }
    }

    private final List<PageTracker.HitBuilder> hits = new ArrayList<>();
    private Application app;
    private String shot;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PageTracker.instance = null;
        PageTracker.getInstance().addListener(new PageListener() {
            @Override
            public void onHit(PageTracker.HitBuilder builder, PageInfoProvider config) {
                if ("im_imagetrace".equals(builder.pageName)) {
                    hits.add(builder);
                }
            }

            @Override
            public void onPageUpdated(PageTracker.PageInfo2 pageInfo, PageInfoProvider config, List<String> spmHistory) {
            }

            @Override
            public void onPageDisappeared(PageTracker.PageInfo2 pageInfo, PageInfoProvider config, List<String> spmHistory) {
            }

            @Override
            public void onPageEntered(PageTracker.PageInfo2 pageInfo, PageInfoProvider config, List<String> spmHistory) {
            }
        });
        File file = new File(app.getCacheDir(), "Screenshot_1.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shot = file.getPath();
        ActivityMonitor.getInstance().currentActivity = Robolectric.buildActivity(SharePage.class).create().get();
    }

    @After
    public void tearDown() {
        ActivityMonitor.getInstance().currentActivity = null;
        PageTracker.instance = null;
    }

    @Test
    public void whitelistedShareLinkIsWrittenIntoTheScreenshot() {
        SharePage.link = "https://m.shop.example/item/123.html";

        ScreenShotUploader.getInstance().writeImageUrlToFile(shot, app);

        assertEquals(1, hits.size());
        assertEquals("im_imagetrace_photochange", hits.get(0).controlName);
        assertEquals("true", hits.get(0).properties.get("photoRewriteSuccess"));
        assertEquals(SharePage.link, hits.get(0).properties.get("currentPage"));
    }

    @Test
    public void otherLinksLeaveTheScreenshotAlone() {
        SharePage.link = "https://elsewhere.example/page.html";

        ScreenShotUploader.getInstance().writeImageUrlToFile(shot, app);

        assertTrue(hits.isEmpty());
    }
}
