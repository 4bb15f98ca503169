package app.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.StartTest.await;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.wireless.lst.startflow.R;
import com.alibaba.wireless.lst.startflow.activity.StartFlowItemGuideActivity;
import com.alibaba.wireless.lst.page.detail.DetailActivity;
import com.alibaba.wireless.lstretailer.main.MainActivity;
import com.alibaba.wireless.lstretailer.main.tcc.TccMainActivity;
import com.alibaba.wireless.lstretailer.main.tcc.TransferMainActivity;
import com.taobao.login4android.Login;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.event2.EventBus2;
import app.launch.LaunchChecker;
import app.splash.ad.SplashImageCache;
import java.io.File;
import java.io.FileOutputStream;
import mtopsdk.mtop.intf.MtopStandIn;
import start.StartTest;
import startflow.chain.StartFlowHelper;

/**
 * The start flow's guide steps: the intro guide shows on the first launch after install, the
 * new-feature guide on the first launch of each version; later launches skip them.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideStepsTest {

    @Before
    public void setUp() {
        RuntimeEnvironment.getApplication().getSharedPreferences(LaunchChecker.SP_NAME, 0).edit().clear().commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("LST_CHECK_VERSION_UTIL", 0).edit().clear().commit();
    }

    @Test
    public void introGuideShowsOnlyOnTheFirstLaunch() {
        assertEquals("guide", new IntroGuide().getImageAssetsPath());
        assertNull(new IntroGuide().getImageAssetsPath());
    }

    @Test
    public void newFeatureGuideShowsOncePerVersion() {
        NewFeatureGuide first = new NewFeatureGuide();
        assertEquals("feature", first.getImageAssetsPath());
        assertEquals("bg.png", first.getBackgroundImage());
        assertNull(new NewFeatureGuide().getImageAssetsPath());
    }

    @Test
    public void theSplashAdvertsLinkOpensItsPageOverTheMainScreen() throws Exception {
        new StartTest().signOut();
        EventBus2.unregister("nav_url");
        try {
            StartTest.startLaunchJobs();
            Application app = RuntimeEnvironment.getApplication();
            File image = new File(app.getCacheDir(), "spring.png");
            try (FileOutputStream out = new FileOutputStream(image)) {
                Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            final String imageUrl = Uri.fromFile(image).toString();
            MtopStandIn.put("mtop.alibaba.lstviot.resource.content.get", "1.0", "{\"dataList\":[{\"image_720x1280\":\""
                    + imageUrl + "\",\"interval\":3,\"startTime\":\"2000-01-01 00:00\",\"endTime\":\"2999-12-31 23:59\","
                    + "\"link\":\"router://lst_page_detail?offerId=51001\",\"lstm\":\"spring\"}]}");
            // This version's first launch shows the new-feature guide; the next asks for the advert and
            // keeps its image; the one after shows it.
            ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(first.get()).receiveResult(shadowOf(first.get()).getNextStartedActivity(), Activity.RESULT_OK, null);
            first.pause().stop().destroy();
            ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
            await(() -> SplashImageCache.isCached(app, imageUrl));
            second.pause().stop().destroy();
            Robolectric.buildActivity(MainActivity.class).setup().visible();
            View link = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_link);
            assertEquals("查看详情", ((TextView) link).getText().toString());
            ((View) link.getParent()).performClick();
            Intent detail = StartTest.await(DetailActivity.class);
            assertEquals("51001", detail.getData().getQueryParameter("offerId"));
        } finally {
            EventBus2.unregister("nav_url");
            new StartTest().signOut();
        }
    }

    @Test
    public void aSignedInUsersFirstLaunchShowsTheNewFeaturePagesAndTheLastPageLeadsToTheMainScreen() throws Exception {
        new StartTest().signOut();
        // an earlier start's flow, whose guide got no answer, ends
        StartFlowHelper.dispatchActivityResult(null, 10001, Activity.RESULT_OK, null);
        try {
            Login.signIn("2200000001", "retailer", "sid-2200000001");
            StartTest.startLaunchJobs();
            MtopStandIn.put("mtop.alibaba.lst.leads.account.sso.querySign", "1.0",
                    "{\"model\":{\"enableBCDeepMixIndexPage\":true}}");
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            final TransferMainActivity launcher = Robolectric.buildActivity(TransferMainActivity.class, launch).setup().get();
            await(launcher::isFinishing);
            ActivityController<TccMainActivity> main = Robolectric.buildActivity(TccMainActivity.class,
                    shadowOf(launcher).getNextStartedActivity());
            TccMainActivity screen = main.setup().visible().get();

            ShadowActivity.IntentForResult guide = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(StartFlowItemGuideActivity.class.getName(), guide.intent.getComponent().getClassName());
            StartFlowItemGuideActivity pages = Robolectric.buildActivity(StartFlowItemGuideActivity.class, guide.intent)
                    .setup().visible().get();
            final ViewPager pager = pages.findViewById(R.id.vp_guide);
            // the pages are laid out once the first page's image is loaded
            await(() -> pager.getAdapter() != null);
            assertEquals(View.VISIBLE, pages.findViewById(R.id.iv_bg).getVisibility());
            assertEquals(3, pager.getAdapter().getCount());
            // a tap on the first page does nothing, one on the last ends the guide
            pager.getChildAt(0).performClick();
            assertFalse(pages.isFinishing());
            pager.setCurrentItem(2, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < pager.getChildCount() && !pages.isFinishing(); i++) {
                pager.getChildAt(i).performClick();
            }
            assertTrue(pages.isFinishing());
            shadowOf(screen).receiveResult(guide.intent, shadowOf(pages).getResultCode(), null);
            assertFalse(screen.isFinishing());
            // the main screen's own requests end with it
            main.pause().stop().destroy();
            MtopStandIn.awaitCallbacks();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            new StartTest().signOut();
        }
    }
}
