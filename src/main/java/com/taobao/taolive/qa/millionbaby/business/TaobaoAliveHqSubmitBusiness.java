/*
 * Submits the player's chosen option for a question through the shared QA manager after a random
 * delay. submitAnswer stores the question number, game id and choice in fields, logs a "delay
 * before" event to the manager's monitor and log, and posts a delayed Handler message. When that
 * message fires, the handler logs "delay after" and submits whatever the fields hold at that
 * moment. submitAnswerRetry re-posts after 500 ms with the same stored values. destroy removes
 * pending messages and nulls the Handler, so later calls post nothing.
 */
package com.taobao.taolive.qa.millionbaby.business;

import android.os.Handler;
import android.os.Message;

import com.taobao.taolive.qa.millionbaby.TBLiveMillionBabyManager;
import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAManager;
import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAManagerDelegate;

import java.util.HashMap;

public class TaobaoAliveHqSubmitBusiness {
    /**
     * Read once from the manager at class initialisation; later configuration changes are not
     * seen.
     */
    public static final int TIME_DELAY = TBLiveQAManager.getInstance().getMillionBabySubmitDelayTime();
    public static final int TIME_RETRY = 500;
    public Handler mHandler;
    public TBLiveQAManagerDelegate.SubmitCompleteLisener mLisener;
    public long mExamNum;
    public long mGameId;
    public String mSelectValue;

    public TBLiveMillionBabyManager mManager;

    public TaobaoAliveHqSubmitBusiness(TBLiveQAManagerDelegate.SubmitCompleteLisener lisener,
                                       TBLiveMillionBabyManager manager) {
        mLisener = lisener;
        mManager = manager;
        initHandler();
    }

    private void initHandler() {
        // Each message, from either the first submit or a retry, submits the fields as they are
        // now; the message itself carries no data.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Logging depends on the manager being present, but the submission below goes out
                // either way.
                if (mManager != null) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("status", "delay after");
                    hashMap.put("seq", String.valueOf(mExamNum));
                    hashMap.put("type", mSelectValue);
                    mManager.commitAppMonitor("submit_request_debug", hashMap);
                    mManager.commitTLog("submit_request_debug", 3, hashMap);
                }
                onSubmitAnswer(mExamNum, mGameId, mSelectValue);
            }
        };
    }

    private void onSubmitAnswer(long examNum, long gameId, String selectNum) {
        TBLiveQAManager.getInstance().requestSubmitWithGameId("" + gameId, "" + examNum, selectNum, mLisener);
    }

    private void onSubmitAnswerDelay(int delay) {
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

    public void submitAnswer(long examNum, long gameId, String selectNum) {
        mExamNum = examNum;
        mGameId = gameId;
        mSelectValue = selectNum;
        if (mManager != null) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("status", "delay before");
            hashMap.put("debug", "time delay: " + TIME_DELAY);
            hashMap.put("seq", String.valueOf(mExamNum));
            hashMap.put("type", mSelectValue);
            mManager.commitAppMonitor("submit_request_debug", hashMap);
            mManager.commitTLog("submit_request_debug", 3, hashMap);
        }
        // The delay is drawn from [0, TIME_DELAY) ms; with 2000 and a draw of 0.25, the request is
        // posted 500 ms later.
        onSubmitAnswerDelay((int) (Math.random() * TIME_DELAY));
    }

    /**
     * Reuses the question, game and choice stored by the most recent submitAnswer call.
     */
    public void submitAnswerRetry() {
        onSubmitAnswerDelay(TIME_RETRY);
    }
}
