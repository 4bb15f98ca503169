package com.alibaba.wireless.lstretailer.launch.job.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.alibaba.wireless.lstretailer.TaoPasswordDetector;

import d.c.f.e0.pageinfo.PageInfoProvider;
import app.tracking2.PageListener;
import app.tracking2.PageTracker;
import app.util3.ActivityTracker;

/** Password detection at start: skipped with a hit when no page is up; a deferred detection runs on the next allowed page. */
@RunWith(RobolectricTestRunner.class)
public class TaoPasswordJobTest {
    private final List<PageTracker.HitBuilder> heard = new ArrayList<>();

    @Before
    public void setUp() {
        // A page left on top by an earlier test would be taken as the top page.
        ActivityTracker.instance = null;
        PageTracker.instance = null;
        PageTracker.getInstance().addListener(new PageListener() {
            @Override
            public void onHit(PageTracker.HitBuilder builder, PageInfoProvider config) {
                heard.add(builder);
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
    }

    @Test
    public void startWithNoPageSendsAHitAndADeferredDetectionWaitsForAnAllowedPage() {
        Application app = RuntimeEnvironment.getApplication();
        TaoPasswordJob job = new TaoPasswordJob();
        job.start(app);
        boolean skipped = false;
        for (PageTracker.HitBuilder hit : heard) {
            skipped |= "topActivity is null".equals(hit.properties.get("msg"));
        }
        assertTrue(skipped);

        job.mDetectOnNextPage = true;
        Robolectric.buildActivity(Activity.class).setup();
        assertFalse(job.mDetectOnNextPage);
    }

    @Test
    public void aPasswordCopiedWhileTheAppIsAwayIsDetectedOnItsReturn() {
        Application app = RuntimeEnvironment.getApplication();
        // The tracker was reset above; registered again as MainApplication registers it.
        app.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        TaoPasswordDetector.lastTextContent = null;
        new TaoPasswordJob().start(app);
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        page.pause().stop();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "copied password 8Xy2"));
        page.restart().resume();
        assertEquals("copied password 8Xy2", TaoPasswordDetector.lastTextContent);
        TaoPasswordDetector.lastTextContent = null;
    }
}
