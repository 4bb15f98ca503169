/*
 * Sends a revive request for a game and question number through the shared QA manager after a
 * random delay, using a Handler message. revive stores the ids in fields and posts a delayed
 * message. The handler reads those fields only when the message fires, so a second revive call
 * before then replaces the ids that get sent. reviveRetry re-posts after a fixed 500 ms, and
 * destroy removes pending messages and drops the Handler so later calls do nothing.
 */
package com.taobao.taolive.qa.millionbaby.business;

import android.os.Handler;
import android.os.Message;

import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAManager;
import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAManagerDelegate;

public class TaobaoAliveHqReviveBusiness {
    /**
     * Read once, when the class is initialised, so later changes to the configured delay are not
     * seen.
     */
    public static final int TIME_DELAY = TBLiveQAManager.getInstance().getMillionBabyReviveDelayTime();
    public static final int TIME_RETRY = 500;
    public Handler mHandler;
    public TBLiveQAManagerDelegate.ReviveCompleteLisener mCompleteLisener;
    public long mExamNum;
    public long mGameId;

    public TaobaoAliveHqReviveBusiness(TBLiveQAManagerDelegate.ReviveCompleteLisener lisener) {
        mCompleteLisener = lisener;
        initHandler();
    }

    private void initHandler() {
        // The no-argument Handler constructor binds to the calling thread's Looper, so this object
        // must be built on a thread that has one.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The message content is ignored; every message sends the ids currently stored.
                onRevive(mExamNum,mGameId);
            }
        };
    }

    private void onRevive(long examNum, long gameId) {
        TBLiveQAManager.getInstance().requestReviveWithGameId("" + gameId, "" + examNum, mCompleteLisener);
    }

    private void onReviveDelay(int delay) {
        if (mHandler != null) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(), delay);
        }
    }

    public void destroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public void revive(long examNum,long gameId) {
        mExamNum = examNum;
        mGameId = gameId;
        // Math.random() returns a value in [0,1), so the wait runs from 0 to just under TIME_DELAY
        // ms; with 3000, a draw of 0.5 waits 1500 ms.
        onReviveDelay((int) (Math.random() * TIME_DELAY));
    }

    public void reviveRetry() {
        if (mHandler != null) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(), TIME_RETRY);
        }
    }
}
