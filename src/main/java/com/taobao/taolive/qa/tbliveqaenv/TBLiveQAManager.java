/*
 * Acts as a process-wide singleton between the host app and the quiz flow. The host registers
 * delegates and view providers, calls initWithQABaseInfo and then startManager, which builds the
 * answer manager. The answer manager reports back through this object, which forwards each request
 * or event to the host delegate or monitor. stopManager tears everything down and drops the
 * singleton.
 */
package com.taobao.taolive.qa.tbliveqaenv;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.taolive.qa.millionbaby.Model.TBLiveMillionBabyDetail;
import com.taobao.taolive.qa.millionbaby.TBLiveMillionBabyManager;
import com.taobao.taolive.qa.millionbaby.utils.MillionAudioUtil;

import java.util.HashMap;
import java.util.Map;

public class TBLiveQAManager implements TBLiveQAManagerDelegate, TBLiveQAMonitorDelegate {

    /**
     * Created lazily by getInstance and set to null by stopManager. The next getInstance therefore
     * returns a new object with no delegates, views or factory registered.
     */
    public static TBLiveQAManager sInstance;

    public TBLiveMillionBabyManager mAnswerManager;

    public Context                             mContext;
    public TBLiveQAManagerDelegate             mManagerDelegate;
    public TBLiveQAContact.ITBLiveQaReviveView  mIQAReviveView;
    public TBLiveQAContact.ITBLiveQaResultView  mIQAResultView;
    public TBLiveQAContact.ITBLiveQaLateView    mIQALateView;
    public TBLiveQAContact.ITBLiveMakeQaUrlView mIMakeQAUrlView;
    public TBLiveQAMonitorDelegate             mMonitorDelegate;
    public TBLiveQABaseInfoModel               mBaseInfo;
    public TBLiveQAConfigModel                 mConfigModel;
    public ViewStub                            mParentStub;
    public String                              traceId;
    public MillionAudioUtil                    mAudioUtil;

    public static TBLiveQAManager getInstance() {
        if(null == sInstance) {
            sInstance = new TBLiveQAManager();
        }

        return sInstance;
    }

    public void initTBLiveQAManagerDelegate(TBLiveQAManagerDelegate delegate) {
        mManagerDelegate = delegate;
    }

    public void initTBLiveQAMonitorDelegate(TBLiveQAMonitorDelegate delegate) {
        mMonitorDelegate = delegate;
    }

    /**
     * Returns false and changes nothing if context, baseInfo or stub is null. A null config is
     * replaced by a default model whose values are already in range. A supplied config is stored
     * and corrected in place.
     */
    public boolean initWithQABaseInfo(Context context, TBLiveQABaseInfoModel baseInfo, TBLiveQAConfigModel configModel, ViewStub stub) {
        if(null == context || null == baseInfo || null == stub) {
            return false;
        }

        mContext = context;
        mBaseInfo = baseInfo;

        mConfigModel = configModel;
        if(null == configModel) {
            mConfigModel = new TBLiveQAConfigModel();
        } else {
            mConfigModel.checkConfigValue();
        }
        mParentStub = stub;
        return true;
    }

    /**
     * Call only after initWithQABaseInfo has returned true, since the setup reads fields of
     * mBaseInfo.
     */
    public void startManager() {
        initNativeAnswer();
    }

    private void initNativeAnswer() {
        if (null == mBaseInfo && null == mParentStub) {
            return;
        }
        TBLiveMillionBabyDetail detail = new TBLiveMillionBabyDetail();
        detail.sk = mBaseInfo.commonKey;
        detail.gameId = mBaseInfo.gameId;
        detail.canAnswer = mBaseInfo.canAnswer;
        // Concatenating with an empty string turns the int into text, so 3 becomes "3".
        detail.unlimitCardNum = mBaseInfo.unlimitCardNum + "";
        detail.liveId = mBaseInfo.liveId;

        // Built from the game id and the current millis, for example "g1_1234". The request
        // overloads below attach it as "traceId".
        traceId = mBaseInfo.gameId+ "_" + System.currentTimeMillis();

        mAudioUtil = MillionAudioUtil.getInstance();
        mAudioUtil.loadAudio(mContext);

        // Passes this object as the callback target, so the answer manager's requests and events
        // go through the forwarding methods below.
        mAnswerManager = new TBLiveMillionBabyManager(mContext, mParentStub, detail, this);
    }

    /**
     * Destroys the answer manager and releases audio before clearing state. mMonitorDelegate and
     * the view providers are not cleared on this object, but the singleton reference to it is
     * dropped.
     */
    public void stopManager() {
        if (null != mAnswerManager) {
            mAnswerManager.destroy();
        }
        mAnswerManager = null;
        mContext = null;
        mManagerDelegate = null;
        mBaseInfo = null;
        mConfigModel = null;
        mParentStub = null;
        traceId = null;

        if(null != mAudioUtil) {
            mAudioUtil.destory();
        }
        mAudioUtil = null;
        sInstance = null;
    }

    /**
     * SEI messages are ignored before startManager and after stopManager.
     */
    public void receiveSEIData(String message) {
        if (null != mAnswerManager) {
            mAnswerManager.onSeiSync(message);
        }
    }

    public void destory() {
        stopManager();
    }

    public String getCDNUrl() {
        if(null != mConfigModel) {
            return mConfigModel.CDNUrl;
        }

        return null;
    }

    /**
     * This and the neighbouring getters return the same defaults as TBLiveQAConfigModel when no
     * config is held, such as after stopManager.
     */
    public int getMillionBabyQuestionTime() {
        if(null != mConfigModel) {
            return mConfigModel.questionTime;
        }

        return 10;
    }

    public int getMillionBabySubmitDelayTime() {
        if(null != mConfigModel) {
            return mConfigModel.submitDelayTime;
        }

        return 3000;
    }

    public int getMillionBabyReviveDelayTime() {
        if(null != mConfigModel) {
            return mConfigModel.reviveDelayTime;
        }

        return 1000;
    }

    public int getMillionBabyCdnTime() {
        if(null != mConfigModel) {
            return mConfigModel.cdnLoopTime;
        }

        return 2000;
    }

    /**
     * Reports false when no answer manager exists.
     */
    public boolean isOutOfQA() {
        if(null != mAnswerManager) {
            return mAnswerManager.isOutOfQA();
        }

        return false;
    }

    public TBLiveQABaseInfoModel getBaseInfo() {
        return mBaseInfo;
    }

    public String getTraceId() {
        return traceId;
    }

    /**
     * This and the other delegate overrides forward to the host delegate. Calls are silently
     * dropped when none is registered.
     */
    @Override
    public void requestPollingWithGameId(String gameId, Map<String, String> trackParam, PollingCompleteLisener lisener) {
        if(null != mManagerDelegate) {
            mManagerDelegate.requestPollingWithGameId(gameId, trackParam, lisener);
        }
    }

    @Override
    public void requestReviveWithGameId(String gameId, String questionId, Map<String, String> itemData, ReviveCompleteLisener lisener) {
        if(null != mManagerDelegate) {
            mManagerDelegate.requestReviveWithGameId(gameId, questionId, itemData, lisener);
        }
    }

    @Override
    public void requestSubmitWithGameId(String gameId, String questionId, String answer, Map<String, String> itemData, SubmitCompleteLisener lisener) {
        if(null != mManagerDelegate) {
            mManagerDelegate.requestSubmitWithGameId(gameId, questionId, answer, itemData, lisener);
        }
    }

    /**
     * This and the next two overloads put the trace id into a new map before forwarding. Before
     * startManager the entry's value is null.
     */
    public void requestPollingWithGameId(String gameId, final PollingCompleteLisener lisener) {
        HashMap<String, String> itemData = new HashMap<>();

        itemData.put("traceId", getTraceId());
        requestPollingWithGameId(gameId, itemData, lisener);
    }

    public void requestReviveWithGameId(String gameId, String questionId, final ReviveCompleteLisener lisener) {
        HashMap<String, String> itemData = new HashMap<>();

        itemData.put("traceId", getTraceId());
        requestReviveWithGameId(gameId, questionId, itemData, lisener);
    }

    public void requestSubmitWithGameId(String gameId, String questionId, String answer, final SubmitCompleteLisener lisener) {
        HashMap<String, String> itemData = new HashMap<>();

        itemData.put("traceId", getTraceId());
        requestSubmitWithGameId(gameId, questionId, answer, itemData, lisener);
    }

    /**
     * The boolean and no-argument failure callbacks are forwarded separately; neither calls the
     * other.
     */
    @Override
    public void didFailedQA(boolean isClickBottomb) {
        if(null != mManagerDelegate) {
            mManagerDelegate.didFailedQA(isClickBottomb);
        }
    }

    @Override
    public void shareTBLiveQA() {
        if(null != mManagerDelegate) {
            mManagerDelegate.shareTBLiveQA();
        }
    }

    @Override
    public void isAnsweringQuesitons(boolean isAnswering) {
        if (null != mManagerDelegate) {
            mManagerDelegate.isAnsweringQuesitons(isAnswering);
        }
    }

    @Override
    public void didFailedQA() {
        if(null != mManagerDelegate) {
            mManagerDelegate.didFailedQA();
        }
    }

    @Override
    public void finishQAWithResultUrl(String resultUrl) {
        if (null != mManagerDelegate) {
            mManagerDelegate.finishQAWithResultUrl(resultUrl);
        }
    }

    @Override
    public void gotoShop(String url) {
        if (null != mManagerDelegate) {
            mManagerDelegate.gotoShop(url);
        }
    }

    @Override
    public void updateQACardNums(HashMap<String, Integer> present) {
        if(null != mManagerDelegate) {
            mManagerDelegate.updateQACardNums(present);
        }
    }

    @Override
    public void didDisappearQACardView() {
        if(null != mManagerDelegate) {
            mManagerDelegate.didDisappearQACardView();
        }
    }

    @Override
    public void willAppearQACardView() {
        if(null != mManagerDelegate) {
            mManagerDelegate.willAppearQACardView();
        }
    }

    /**
     * Monitoring calls go to mMonitorDelegate, not to mManagerDelegate.
     */
    @Override
    public void tlogMonitor(String methodName, int errorCode, String errorMsg) {
        if(null != mMonitorDelegate) {
            mMonitorDelegate.tlogMonitor(methodName, errorCode, errorMsg);
        }
    }

    @Override
    public void utMonitor(String eventName, int errorCode, String errorMsg, Map<String, String> temp) {
        if(null != mMonitorDelegate) {
            mMonitorDelegate.utMonitor(eventName, errorCode, errorMsg, temp);
        }
    }

    public void setTBLiveReviveView(TBLiveQAContact.ITBLiveQaReviveView reviveView) {
        mIQAReviveView = reviveView;
    }

    public TBLiveQAContact.ITBLiveQaReviveView getIQAReviveView() {
        return mIQAReviveView;
    }

    public void setTBLiveResultView(TBLiveQAContact.ITBLiveQaResultView resultView) {
        mIQAResultView = resultView;
    }

    public TBLiveQAContact.ITBLiveQaResultView getIQAResultView() {
        return mIQAResultView;
    }

    /**
     * UrlFrameLayout reads this factory in its constructor, so it must be set before such views
     * are inflated.
     */
    public void setQAMakeUrlView(TBLiveQAContact.ITBLiveMakeQaUrlView makeUrlView) {
        mIMakeQAUrlView = makeUrlView;
    }

    public TBLiveQAContact.ITBLiveMakeQaUrlView getIQAMakeUrlView() {
        return mIMakeQAUrlView;
    }

    public void setTBLiveLateView(TBLiveQAContact.ITBLiveQaLateView lateView) {
        mIQALateView = lateView;
    }

    public TBLiveQAContact.ITBLiveQaLateView getIQALateView() {
        return mIQALateView;
    }

    /**
     * Returns 0 when no config is held.
     */
    public int getAppEnvironment() {
        if(null != mConfigModel) {
            return mConfigModel.appEnvironment;
        }

        return 0;
    }
}
