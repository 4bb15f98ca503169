/*
 * Routes incoming subjects and SEI keys to the current state object and provides the services that
 * states call back into: decryption, the cached common subject, page display and monitoring, all
 * through the manager. Each received subject starts two delayed timers; each timer sets a flag and
 * notifies the single registered listener. Because the flag persists, a state that registers later
 * still sees a timeout that has already fired. reset() clears the flags, the listener and all
 * pending callbacks.
 */
package com.taobao.taolive.qa.millionbaby.statusmachine.subject;

import android.os.Message;
import android.text.TextUtils;

import com.taobao.taolive.qa.millionbaby.Model.SEIKey;
import com.taobao.taolive.qa.millionbaby.Model.Subject;
import com.taobao.taolive.qa.millionbaby.TBLiveMillionBabyManager;
import com.taobao.taolive.qa.millionbaby.utils.IHandler;
import com.taobao.taolive.qa.millionbaby.utils.TaoLog;
import com.taobao.taolive.qa.millionbaby.utils.WeakHandler;

import java.util.HashMap;

public class SubjectStateContext implements ISubjectStateContext, IHandler {
    public static final String TAG = "SubjectStateContext";
    public TBLiveMillionBabyManager mMillionManager;
    public ISubjectState mCurSubjectState;
    /**
     * Field initializers run before the constructor body, so the handler already exists when the
     * init state's constructor calls reset.
     */
    public WeakHandler mHandler = new WeakHandler(this);
    /**
     * Set by the timers, or at once by startTimer when no positive delay exists; only reset clears
     * them.
     */
    public boolean subjectTimeout = false;
    public boolean seiTimeout = false;
    /**
     * A single slot: each registration replaces the previous listener.
     */
    public ISubjectTimerLisener mTimerLisener = null;
    /**
     * Sequence of the last received subject; zero means none yet, which disables miss reporting.
     */
    public int mMissIndex = 0;

    public SubjectStateContext(TBLiveMillionBabyManager mb) {
        TaoLog.Logd(TAG, "subject state:context.");
        mMillionManager = mb;
        mCurSubjectState = new SubjectInitState(this);
    }

    @Override
    public void destory() {
        TaoLog.Logd(TAG, "destory");
        mMillionManager = null;
        // After this, the manager-backed getters return null and display and monitoring stop; the
        // current state object is kept.
        reset();
    }

    @Override
    public String getCommonSK() {
        if (mMillionManager != null) {
            return mMillionManager.getCommonSK();
        }
        return null;
    }

    @Override
    public void receiveSEI(SEIKey sk) {
        TaoLog.Logd(TAG, "receive sei");
        if (mCurSubjectState != null) {
            mCurSubjectState.receiveSEI(sk.cipher);
        }
    }

    @Override
    public void receiveSubject(Subject s) {
        TaoLog.Logd(TAG, "receive subject");
        if (s == null) {
            return;
        }

        TaoLog.Logd(TAG, "time2FetchSubject:" + s.time2FetchSubject
                        + "; time2InvalidateSEI:" + s.time2InvalidateSEI
                        + "; cdnTime: " + s.cdnTime);
        // Timers start before the state sees the subject, so a flag set here for a non-positive
        // delay is already visible when the received state registers its listener.
        startTimer(s);

        if (mCurSubjectState != null) {
            mCurSubjectState.receiveSubject(s);
        }
        if (mMillionManager != null) {
            // Receipt is counted only for subjects with plain content and no unified encrypted
            // content; the same map, with an added type entry, then goes to TLog.
            if (!TextUtils.isEmpty(s.content) && TextUtils.isEmpty(s.unifiedEncryptedContent)) {
                HashMap<String, String> args = new HashMap<String, String>() {{
                    put("seq", "" + s.sequence);
                    put("timestamp", "" + System.currentTimeMillis());
                }};
                mMillionManager.commitAppMonitor("question_recv_unique", args);
                args.put("type", "question");
                mMillionManager.commitTLog("question_recv_unique", 3, args);
            }
            // report every sequence number skipped since the last received subject
            int gap = s.sequence - mMissIndex;
            // Example: a last sequence of 3 and a new sequence of 7 give a gap of 4, so 4, 5 and 6
            // are reported. A repeated or older sequence reports nothing but still becomes the new
            // mMissIndex.
            if (gap > 1 && mMissIndex > 0) {
                for (int i = mMissIndex + 1; i < mMissIndex + gap; ++i) {
                    // Copied into a local so that the anonymous map initializer can capture it.
                    int index = i;
                    HashMap<String, String> args = new HashMap<String, String>() {{
                        put("seq", "" + index);
                        put("timestamp", "" + System.currentTimeMillis());
                    }};
                    mMillionManager.commitAppMonitor("question_miss", args);
                }
            }
            mMissIndex = s.sequence;
        }
    }

    @Override
    public void showSubjectPage(Object subject) {
        TaoLog.Logd(TAG, "show subject page");
        if (mMillionManager != null) {
            mMillionManager.showSubjectPage(subject);
            // Only a Subject carries a sequence for the show metric; other decrypted objects are
            // displayed without it.
            if (subject instanceof Subject) {
                 mMillionManager.commitAppMonitor("question_show", new HashMap<String, String>() {{
                    put("seq", "" + ((Subject)subject).sequence);
                    put("timestamp", "" + System.currentTimeMillis());
                }});
            }
        }
    }

    @Override
    public void setCurrentState(ISubjectState subjectState) {
        // A null state is ignored, so the previous one stays current.
        if (subjectState != null) {
            TaoLog.Logd(TAG, "set current state:" + subjectState);
            mCurSubjectState = subjectState;
        }
    }

    @Override
    public void reset() {
        TaoLog.Logd(TAG, "reset");
        subjectTimeout = false;
        seiTimeout = false;
        mTimerLisener = null;
        if(mHandler != null){
            // A null token removes every pending callback, including both timers of the current
            // subject.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public Object getCommonSubjectFromCache() {
        if (mMillionManager != null) {
            return mMillionManager.getCommonSubjectFromCache();
        }
        return null;
    }

    @Override
    public Object getClearObj(Object subject, String sei) {
        TaoLog.Logd(TAG, "get clear obj.");
        if (mMillionManager != null) {
            return mMillionManager.getClearObj(subject, sei);
        }
        return null;
    }

    @Override
    public void onSeiTimeout(ISubjectTimerLisener timerLis) {
        TaoLog.Logd(TAG, "get sei time out: " + seiTimeout);
        if (timerLis == null) {
            return;
        }
        mTimerLisener = timerLis;
        // Fires at once when the flag is already set, which covers a timeout that happened before
        // this listener registered.
        if (seiTimeout) {
            timerLis.onSeiTimeout();
        }

    }

    @Override
    public void onSubjectTimeout(ISubjectTimerLisener timerLis) {
        TaoLog.Logd(TAG, "get subject time out: " + subjectTimeout);
        if (timerLis == null) {
            return;
        }
        mTimerLisener = timerLis;
        if (subjectTimeout) {
            timerLis.onSubjectTimeout();
        }
    }

    @Override
    public void clearTimeoutLisener(ISubjectTimerLisener timerLis) {
        TaoLog.Logd(TAG, "clear time lisener");
        // The argument is not compared; whichever listener is registered is cleared.
        mTimerLisener = null;
    }

    public void startTimer(final Subject s) {
        if (s == null) {
            return;
        }

        TaoLog.Logd(TAG, "start timer. subjectTimeout:" + subjectTimeout + "; seiTimeout:" + seiTimeout);

        // The delay is time2FetchSubject minus cdnTime; for example, 10000 and 8000 give 2000. If
        // the difference is not positive, or cdnTime is zero or less, the timeout is flagged at
        // once instead.
        if (s.time2FetchSubject - s.cdnTime > 0 && s.cdnTime > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TaoLog.Logd(TAG, "subject time out.");
                    subjectTimeout = true;
                    if (mTimerLisener != null) {
                        // The listener is read when the timer fires, so whichever state is
                        // registered at that moment is notified.
                        mTimerLisener.onSubjectTimeout();
                    }
                    if (mMillionManager != null) {
                        mMillionManager.commitAppMonitor("question_showwindow", new HashMap<String, String>() {{
                            put("seq", "" + s.sequence);
                            put("timestamp", "" + System.currentTimeMillis());
                        }});
                    }
                }
            }, s.time2FetchSubject - s.cdnTime);
        }else {
            subjectTimeout = true;
        }

        // The SEI timer follows the same rule, using time2InvalidateSEI.
        if (s.time2InvalidateSEI - s.cdnTime > 0 && s.cdnTime > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TaoLog.Logd(TAG, "sei time out.");
                    seiTimeout = true;
                    if (mTimerLisener != null) {
                        mTimerLisener.onSeiTimeout();
                    }
                    if (mMillionManager != null) {
                        mMillionManager.commitAppMonitor("question_seitimeout", new HashMap<String, String>() {{
                            put("seq", "" + s.sequence);
                            put("timestamp", "" + System.currentTimeMillis());
                        }});
                    }
                }
            }, s.time2InvalidateSEI - s.cdnTime);
        }else {
            seiTimeout = true;
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
