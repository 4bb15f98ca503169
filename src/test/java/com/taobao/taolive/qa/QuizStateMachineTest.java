package com.taobao.taolive.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.view.ViewStub;

import com.taobao.taolive.qa.millionbaby.Model.Answer;
import com.taobao.taolive.qa.millionbaby.Model.SEIKey;
import com.taobao.taolive.qa.millionbaby.Model.Subject;
import com.taobao.taolive.qa.millionbaby.statusmachine.answer.AnswerInitState;
import com.taobao.taolive.qa.millionbaby.statusmachine.answer.AnswerReceivedState;
import com.taobao.taolive.qa.millionbaby.statusmachine.answer.AnswerStateContext;
import com.taobao.taolive.qa.millionbaby.statusmachine.subject.SubjectInitState;
import com.taobao.taolive.qa.millionbaby.statusmachine.subject.SubjectStateContext;
import com.taobao.taolive.qa.tbliveqaenv.TBLiveQABaseInfoModel;
import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAConfigModel;
import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * The live quiz holds a received answer until the stream's SEI says to show it, or until the SEI
 * wait (time2InvalidateSEI - cdnTime) runs out; without a wait it is shown at once. The host's
 * settings are checked before use.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizStateMachineTest {

    @After
    public void reset() {
        TBLiveQAManager.sInstance = null;
    }

    private static Answer answer(int seq, long cdnTime, long invalidate) {
        Answer a = new Answer();
        a.sequence = seq;
        a.cdnTime = cdnTime;
        a.time2InvalidateSEI = invalidate;
        return a;
    }

    @Test
    public void answerWithoutWaitIsShownAtOnce() {
        AnswerStateContext context = new AnswerStateContext(null);
        context.receiveAnswer(answer(1, 0, 0));
        assertTrue(context.mCurAnswerState instanceof AnswerInitState);
    }

    @Test
    public void answerWaitsForTheSeiOrItsTimeout() {
        AnswerStateContext context = new AnswerStateContext(null);
        context.receiveAnswer(answer(2, 1000, 3000));
        assertTrue(context.mCurAnswerState instanceof AnswerReceivedState);
        SEIKey key = new SEIKey();
        key.seq = 2;
        key.ans = "B";
        context.receiveSei(key);
        assertTrue(context.mCurAnswerState instanceof AnswerInitState);

        context.receiveAnswer(answer(3, 1000, 3000));
        assertTrue(context.mCurAnswerState instanceof AnswerReceivedState);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertTrue(context.mCurAnswerState instanceof AnswerReceivedState);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(context.mCurAnswerState instanceof AnswerInitState);
    }

    @Test
    public void subjectWithoutCdnTimeDoesNotWaitForTheSei() {
        SubjectStateContext context = new SubjectStateContext(null);
        Subject s = new Subject();
        s.sequence = 1;
        s.time2InvalidateSEI = 5000;
        context.receiveSubject(s);
        assertTrue(context.mCurSubjectState instanceof SubjectInitState);
    }

    @Test
    public void hostSettingsAreCheckedBeforeUse() {
        Application app = RuntimeEnvironment.getApplication();
        TBLiveQAManager manager = TBLiveQAManager.getInstance();
        assertFalse(manager.initWithQABaseInfo(app, null, null, new ViewStub(app)));
        assertNull(manager.getBaseInfo());
        assertEquals(3000, manager.getMillionBabySubmitDelayTime());

        TBLiveQAConfigModel config = new TBLiveQAConfigModel();
        config.questionTime = 0;
        config.cdnLoopTime = 500;
        config.submitDelayTime = -1;
        TBLiveQABaseInfoModel info = new TBLiveQABaseInfoModel();
        info.gameId = "g1";
        assertTrue(manager.initWithQABaseInfo(app, info, config, new ViewStub(app)));
        assertEquals(10, manager.getMillionBabyQuestionTime());
        assertEquals(1000, manager.getMillionBabyCdnTime());
        assertEquals(3000, manager.getMillionBabySubmitDelayTime());
        assertEquals("g1", manager.getBaseInfo().gameId);
    }
}
