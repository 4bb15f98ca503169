/*
 * Owns the answer state machine and the timing that decides when a received answer is shown.
 * receiveAnswer either arms a delayed callback for the gap between the answer's invalidation time
 * and its CDN time or marks the timeout as passed at once. It then hands the answer to the current
 * state and reports receipt, plus any skipped question numbers, to the manager's monitor. States
 * register as the timeout listener through onSeiTimeout and are called when the callback fires. A
 * marker is forwarded to the current state as its ans field. reset clears the flag and listener
 * and asks the handler to remove pending callbacks; destory also drops the manager.
 */
package com.taobao.taolive.qa.millionbaby.statusmachine.answer;

import android.os.Handler;
import android.os.Message;

import com.taobao.taolive.qa.millionbaby.Model.Answer;
import com.taobao.taolive.qa.millionbaby.Model.SEIKey;
import com.taobao.taolive.qa.millionbaby.TBLiveMillionBabyManager;
import com.taobao.taolive.qa.millionbaby.utils.IHandler;
import com.taobao.taolive.qa.millionbaby.utils.TaoLog;
import com.taobao.taolive.qa.millionbaby.utils.WeakHandler;

import java.util.HashMap;

public class AnswerStateContext implements IAnswerStateContext, IHandler {
    public static final String TAG = "AnswerStateContext";
    /**
     * True once the latest answer's delay has elapsed or no usable delay existed; onSeiTimeout
     * reads it to notify a late-registering listener at once.
     */
    public boolean isSeiTimeout;
    public TBLiveMillionBabyManager mBabyManager;
    public IAnswerState mCurAnswerState;
    public IAnswerTimerLisener mTimerLisener;
    public WeakHandler mHandler = new WeakHandler(this);
    /**
     * Sequence of the last answer seen, used to detect gaps; 0 means none seen yet, so no miss is
     * reported for the first answer.
     */
    public int mMissIndex = 0;

    public AnswerStateContext(TBLiveMillionBabyManager babyManager) {
        isSeiTimeout = false;
        mTimerLisener = null;
        mBabyManager = babyManager;
        new AnswerInitState(this);
    }

    @Override
    public void receiveAnswer(final Answer answer) {
        if (mCurAnswerState == null || answer == null) {
            return;
        }
        TaoLog.Logd(TAG, "received answer:" + answer.time2InvalidateSEI + "; " + answer.cdnTime);
        // The delay is used only if cdnTime is positive and the invalidation time comes after it.
        // With invalidation at 5000 and CDN at 3000, the callback waits 2000 ms. If cdnTime is 0,
        // the timeout counts as already passed.
        if (answer.time2InvalidateSEI - answer.cdnTime > 0 && answer.cdnTime > 0) {
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TaoLog.Logd(TAG, "sei time out, waited");
                        isSeiTimeout = true;
                        if (mTimerLisener != null) {
                            mTimerLisener.onSeiTimeout();
                        }

                        if (mBabyManager != null) {
                            mBabyManager.commitAppMonitor("answer_seitimeout", new HashMap<String, String>() {{
                                put("seq", "" + answer.sequence);
                                put("timestamp", "" + System.currentTimeMillis());
                            }});
                        }
                    }
                }, (answer.time2InvalidateSEI - answer.cdnTime));
            }
        } else {
            isSeiTimeout = true;
        }
        // This must come after the flag is set: the received state's constructor calls
        // onSeiTimeout, which shows the answer at once when the flag is already true.
        mCurAnswerState.receiveAnswer(answer);
        if (mBabyManager != null) {
            mBabyManager.commitAppMonitor("answer_recv", new HashMap<String, String>() {{
                put("seq", "" + answer.sequence);
                put("timestamp", "" + System.currentTimeMillis());
            }});

            // If the last sequence was 3 and this one is 6, offset is 3, so 4 and 5 are reported
            // as missed. A repeated or lower sequence gives offset 1 or less and reports nothing.
            int offset = answer.sequence - mMissIndex;
            if (offset > 1 && mMissIndex > 0) {
                for (int i = mMissIndex + 1; i < mMissIndex + offset; i++) {
                    final int index = i;
                    HashMap<String, String> map = new HashMap<String, String>() {{
                        put("seq", "" + index);
                        put("timestamp", "" + System.currentTimeMillis());
                    }};
                    mBabyManager.commitAppMonitor("answer_miss", map);
                }
            }

            // The last-seen sequence is updated only while a manager is attached.
            mMissIndex = answer.sequence;
        }
    }

    @Override
    public void showAnswerPage(final Object obj) {
        TaoLog.Logd(TAG, "show answer page");
        if (mBabyManager != null) {
            mBabyManager.showAnswerPage(obj);
            // Only Answer objects are reported as shown; other objects are still passed to the
            // manager for display.
            if (obj != null && obj instanceof Answer) {
                mBabyManager.commitAppMonitor("answer_show", new HashMap<String, String>() {{
                    put("seq", "" + ((Answer) obj).sequence);
                    put("timestamp", "" + System.currentTimeMillis());
                }});
            }
        }
    }

    @Override
    public void receiveSei(SEIKey key) {
        TaoLog.Logd(TAG, "received sei");
        if (mCurAnswerState != null) {
            // A null key is ignored; only its ans field reaches the state.
            if (key == null) {
                return;
            }
            mCurAnswerState.receiveSei(key.ans);
        }
    }

    @Override
    public void reset() {
        TaoLog.Logd(TAG, "reset");
        isSeiTimeout = false;
        mTimerLisener = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void destory() {
        TaoLog.Logd(TAG, "destory");
        mBabyManager = null;
        // The state machine and handler stay usable; callbacks that fire later skip all monitoring
        // because the manager is null.
        reset();
    }

    @Override
    public void setCurrentState(IAnswerState state) {
        // A null state is ignored, so the previous state stays current.
        if (state != null) {
            TaoLog.Logd(TAG, "set current state:" + state);
            mCurAnswerState = state;
        }
    }

    @Override
    public void onSeiTimeout(IAnswerTimerLisener lisener) {
        TaoLog.Logd(TAG, "set time out:" + isSeiTimeout);
        if (lisener == null) {
            return;
        }
        mTimerLisener = lisener;
        // A state that registers after the delay has already elapsed is notified immediately
        // instead of waiting for a callback that already ran.
        if (isSeiTimeout) {
            lisener.onSeiTimeout();
        }
    }

    @Override
    public void clearTimeoutLisener(IAnswerTimerLisener lisener) {
        TaoLog.Logd(TAG, "clear time lisener");
        // The argument is not checked; whichever listener is registered is cleared.
        mTimerLisener = null;
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
