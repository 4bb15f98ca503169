package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alibaba.wireless.lst.page.detail.DetailActivity;
import com.alibaba.wireless.lstretailer.launch.job.common.ScreenshotJob;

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

import app.tracking2.PageListener;
import app.tracking2.PageTracker;
import app.service3.ServiceManager;
import app.util3.AppContext;
import d.c.f.e0.pageinfo.PageInfoProvider;
import mtopsdk.mtop.intf.MtopStandIn;
import start.ProgramServices;

/**
 * A screenshot taken on a shareable page (the offer detail page, seen through the program's
 * ScreenshotJob) gets the page's share link (whitelisted links only, made short by the server)
 * written into it as a QR code, and the rewrite is tracked; a page whose link is not on the
 * whitelist leaves the screenshot alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotUploaderTest {
    private static final String SHORT_URL_API = "com.taobao.xcode.default.create";

    private final List<PageTracker.HitBuilder> hits = new ArrayList<>();
    private Application app;
    private String shot;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        MtopStandIn.reset();
        ProgramServices.register(app);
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
        ActivityMonitor.instance = null;
        new ScreenshotJob().start(app);
    }

    @After
    public void tearDown() {
        ActivityMonitor.instance = null;
        PageTracker.instance = null;
        ServiceManager.instance = new ServiceManager();
        MtopStandIn.reset();
    }

    /** The offer detail page as its link opens it: the page the user is on when taking the screenshot. */
    private void openDetail(String offerId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("router://lst_page_detail?offerId=" + offerId));
        intent.setClassName(app, DetailActivity.class.getName());
        Robolectric.buildActivity(DetailActivity.class, intent).setup();
    }

    @Test
    public void whitelistedShareLinkIsWrittenIntoTheScreenshot() throws Exception {
        openDetail("123");
        MtopStandIn.put(SHORT_URL_API, "1.0", "{\"shortUrl\":\"https://s.example/a1\"}");

        ScreenShotUploader.getInstance().writeImageUrlToFile(shot, app);
        for (int i = 0; i < 250 && hits.isEmpty(); i++) {
            Thread.sleep(20);
        }

        assertEquals(1, hits.size());
        assertEquals("im_imagetrace_photochange", hits.get(0).controlName);
        assertEquals("true", hits.get(0).properties.get("photoRewriteSuccess"));
        assertEquals("https://m.shop.example/item/123.html", hits.get(0).properties.get("currentPage"));
        String asked = MtopStandIn.lastCall(SHORT_URL_API).data;
        assertTrue(asked, asked.contains("item/123.html?imfrom=lstimagetrace"));
    }

    @Test
    public void otherLinksLeaveTheScreenshotAlone() {
        openDetail("12-3");

        ScreenShotUploader.getInstance().writeImageUrlToFile(shot, app);

        assertTrue(hits.isEmpty());
        assertNull(MtopStandIn.lastCall(SHORT_URL_API));
    }
}
