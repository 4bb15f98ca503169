/*
 * Defines the callbacks a host app implements for the quiz. TBLiveQAManager forwards every call it
 * receives to the registered implementation. The three request methods report back asynchronously
 * through their listener, which gets either onSuccess with the result or onFail.
 */
package com.taobao.taolive.qa.tbliveqaenv;

import java.util.HashMap;
import java.util.Map;

/**
 * 答题结果
 */
public interface TBLiveQAManagerDelegate {
    /**
     * 发起提交请求
     * @param liveId
     * @param lisener
     */
    void requestSubmitWithGameId(String liveId, String questionId, String answer, Map<String, String> itemData, SubmitCompleteLisener lisener);
    /**
     * 发起复活请求
     * @param liveId
     * @param lisener
     */
    void requestReviveWithGameId(String liveId, String questionId, Map<String, String> itemData, ReviveCompleteLisener lisener);
    /**
     * 发起查询请求
     * @param liveId
     * @param lisener
     */
    void requestPollingWithGameId(String liveId, Map<String, String> itemData, PollingCompleteLisener lisener);

    /**
     * 是否正在进行答题弹题
     * @param isAnswering
     */
    void isAnsweringQuesitons(boolean isAnswering);

    /**
     * 答题失败
     */
    void didFailedQA();

    /**
     * 点击分享按钮
     */
    void shareTBLiveQA();

    /**
     * Listener for a submitted answer; onSuccess carries whether it passed, whether it was late,
     * and card text for display.
     */
    interface SubmitCompleteLisener {
        void onSuccess(boolean isPass, boolean islate, String cardNumTxt, String sendCard, boolean showCardIcon);
        void onFail();
    }

    /**
     * Listener for a revive attempt; onSuccess carries whether the revive worked and the remaining
     * card count as text.
     */
    interface ReviveCompleteLisener {
        void onSuccess(boolean isSuccess, String remainCardNum);
        void onFail();
    }

    /**
     * Listener for polling; onSuccess delivers the result as a raw string.
     */
    interface PollingCompleteLisener {
        void onSuccess(String result);
        void onFail();
    }

    /**
     * 答题结束，传入结果页的url
     */
    void finishQAWithResultUrl(String resultUrl);

    /**
     * 获得商品的连接
     * @param gas
     */
    void gotoShop(String gas);

    /**
     * 刷新卡的数量
     */
    void updateQACardNums(HashMap<String, Integer> cards);

    /**
     * 答题卡片消失时调用
     */
    void didDisappearQACardView();
    /**
     * 答题卡片出现时调用
     */
    void willAppearQACardView();

    /**
     * 答题失败
     */
    void didFailedQA(boolean isClickBottomb);
}
