package com.taobao.monitor.terminator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.alibaba.wireless.lstretailer.launch.job.business.WhitePageMonitorJob;
import com.taobao.monitor.terminator.common.Global;
import com.taobao.monitor.terminator.configure.PageConfigure;
import com.taobao.monitor.terminator.impl.Stage;
import com.taobao.monitor.terminator.impl.StageElement;
import com.taobao.monitor.terminator.impl.StageElementFactory;
import com.taobao.monitor.terminator.impl.StageEyeImpl;
import com.taobao.monitor.terminator.impl.StageModelImpl;
import com.taobao.monitor.terminator.impl.StageModelProxy;
import com.taobao.monitor.terminator.ui.UiAnalyzerGroup;
import com.taobao.monitor.terminator.ui.UiAnalyzerResultGroup;
import com.taobao.monitor.terminator.ui.UiContentErgodicImpl;
import com.taobao.monitor.terminator.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/**
 * The white-page monitor: its start job installs the page eye and the sender, a page record with
 * a business error is reported with its reasons, and an empty page is judged white.
 */
@RunWith(RobolectricTestRunner.class)
public class WhitePageMonitorTest {

    @Test
    public void startJobInstallsTheEyeAndTheSender() {
        Application app = RuntimeEnvironment.getApplication();
        new WhitePageMonitorJob().start(app);
        assertTrue(ApmGodEye.getStageEye() instanceof StageEyeImpl);
        assertTrue(Global.instance().observer instanceof TBSender);
        assertTrue(PageConfigure.inBlackPage("com.alibaba.wireless.lstretailer.start.start.StartActivity"));
    }

    @Test
    public void finishedRecordReachesTheObserverWithItsReasons() {
        Global.instance().setContext(RuntimeEnvironment.getApplication());
        final Stage[] sent = new Stage[1];
        Global.instance().registerStageObserver(new StageObserver() {
            @Override
            public void call(Stage stage) {
                sent[0] = stage;
            }
        });
        StageModelImpl model = new StageModelImpl("OrderActivity", null);
        model.addStageElement(StageElementFactory.create("BIZ", "load", "ERROR", "E1", null));
        Map<String, Object> request = new HashMap<>();
        request.put("url", "https://a.com/api?x=1");
        StageElement old = StageElementFactory.create("NETWORK", "biz_REQUEST", "STAGE", request);
        old.setSystemClockTime(TimeUtils.time() - 6000);
        model.addStageElement(old);
        assertTrue(model.hasErrorCode());

        model.finish();

        assertSame(model.stage, sent[0]);
        Map<String, Object> reasons = sent[0].getReasons().getSimpleReasons();
        assertEquals("a.com/api", reasons.get("URLTimeout"));
        assertEquals("E1", ((Map<?, ?>) reasons.get("BIZ")).get("errCode"));
        assertEquals("NONE", reasons.get("MTOP"));
    }

    @Test
    public void networkErrorWithAUrlIsNotAPageError() {
        StageModelImpl model = new StageModelImpl("Page", null);
        Map<String, Object> values = new HashMap<>();
        values.put("url", "https://a.com/x");
        model.addStageElement(StageElementFactory.create("MTOP", "TYPE_ERROR_RESPONSE", "ERROR", "FAIL_SYS", values));
        assertFalse(model.hasErrorCode());
        assertTrue(model.stage.hasNetErrors());
    }

    @Test
    public void errorWithoutABizTypeIsRecorded() {
        StageModelImpl model = new StageModelImpl("Page", null);
        model.addStageElement(StageElementFactory.create(null, "load", "ERROR", "E1", null));
        assertEquals(1, model.stage.getElements().size());
    }

    @Test
    public void pageWithoutTextOrImageIsJudgedWhite() {
        Global.instance().setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        UiAnalyzerGroup group = new UiAnalyzerGroup(activity);
        new UiContentErgodicImpl(group).ergodic(activity.getWindow().getDecorView());
        UiAnalyzerResultGroup result = group.result();
        assertTrue(result.hasResults());
        assertEquals("无图无文字", result.toAppearance().get("UiCountAnalyzer"));
        assertEquals("NATIVE", group.getPageType());
    }

    @Test
    public void oldPagePausedAfterTheNextPageStartsLeavesItsStage() {
        new WhitePageMonitorJob().start(RuntimeEnvironment.getApplication());
        StageEyeImpl eye = (StageEyeImpl) ApmGodEye.getStageEye();
        ActivityController<Activity> old = Robolectric.buildActivity(Activity.class).setup();
        Robolectric.buildActivity(Activity.class).create();
        old.pause();
        assertNotNull(eye.stageModel);
    }

    @Test
    public void pageResumedAgainRecordsEachTouchOnce() {
        new WhitePageMonitorJob().start(RuntimeEnvironment.getApplication());
        StageEyeImpl eye = (StageEyeImpl) ApmGodEye.getStageEye();
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        page.pause();
        Robolectric.buildActivity(Activity.class).create();
        page.resume();
        page.get().getWindow().getCallback().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        shadowOf(Global.instance().handler().getLooper()).idle();
        int touches = 0;
        for (StageElement element : ((StageModelImpl) ((StageModelProxy) eye.stageModel).real).stage.getElements()) {
            touches += "Touch".equals(element.getStageName()) ? 1 : 0;
        }
        assertEquals(1, touches);
    }
}
