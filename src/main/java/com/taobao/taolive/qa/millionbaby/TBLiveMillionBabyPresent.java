/*
 * Polls a CDN endpoint for a live quiz game on a fixed cycle and turns each new JSON payload into
 * a subject, answer or finale event for the manager. It also forwards answer submissions and
 * revive requests to business objects, retrying each a limited number of times. The constructor
 * creates the network, queues the first MSG_CDN_CIRCLE tick and builds the three business objects.
 * Each tick fires a CDN GET and reschedules itself, and NetCallback posts parsed results back as
 * MSG_CDN_RESULT. When the CDN gives no usable body, the polling business is asked instead, and
 * its listener posts the same message. onDestroy nulls the manager and clears pending work, so
 * callbacks that arrive afterwards find a null manager and stop.
 */
package com.taobao.taolive.qa.millionbaby;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import anetwork.channel.Network;
import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSON;
import com.taobao.taolive.qa.R;
import com.taobao.taolive.qa.millionbaby.Model.Answer;
import com.taobao.taolive.qa.millionbaby.Model.CdnObject;
import com.taobao.taolive.qa.millionbaby.Model.Finale;
import com.taobao.taolive.qa.millionbaby.Model.Subject;
import com.taobao.taolive.qa.millionbaby.Model.TBLiveMillionBabyDetail;
import com.taobao.taolive.qa.millionbaby.business.TaobaoAliveHqPollingBusiness;
import com.taobao.taolive.qa.millionbaby.business.TaobaoAliveHqReviveBusiness;
import com.taobao.taolive.qa.millionbaby.business.TaobaoAliveHqSubmitBusiness;
import com.taobao.taolive.qa.millionbaby.utils.TaoLog;
import com.taobao.taolive.qa.tbliveqaenv.TBLiveQABaseInfoModel;
import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAManager;
import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAManagerDelegate;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;

public class TBLiveMillionBabyPresent {
    public static final String TAG = TBLiveMillionBabyPresent.class.getSimpleName();

    public TBLiveMillionBabyManager mManager;

    public Network network;
    public Future<Response> future;

    /**
     * Type of the last payload passed to parseResult; it starts empty, so the first payload of any
     * type is accepted.
     */
    public String mLastCdnType = "";

    public TaobaoAliveHqReviveBusiness mTaobaoAliveHqReviveBusiness;
    /**
     * Set by revive and reported as "seq" by monitorRivive; it stays -1 until revive is first
     * called.
     */
    public long mReviveExamNum = -1;

    public TaobaoAliveHqSubmitBusiness mTaobaoAliveHqSubmitBusiness;
    public TaobaoAliveHqPollingBusiness mTaobaoAliveHqPollingBusiness;
    /**
     * The objectId and answer of the latest submitAnswer call, reported as "seq" and "type" by
     * both SubmitListener callbacks.
     */
    public long mSubmitExamNum = -1;
    public String mSelectValue = "";

    /**
     * Read once from the manager singleton at construction and used as the delay between ticks, so
     * a later change in the manager does not affect a running presenter.
     */
    public final int TIME_CDN_CIRCLE = TBLiveQAManager.getInstance().getMillionBabyCdnTime();

    /**
     * Keeps each request's timeouts shorter than the tick period; for example, a cycle of 1000
     * gives a 500 connect timeout and a 500 read timeout.
     */
    public final int TIME_CDN_TIMEOUT = TIME_CDN_CIRCLE - 500;
    public static final String CDN_URL_ONLINE = "https://live-cdn.example/live/special/";
    public static final String CDN_URL_PRE = "https://pre.live-cdn.example/live/special/";

    /**
     * These pieces build URLs such as base + gameId + "?t=" + millis + "&userId=" + id +
     * "&traceId=" + trace; the last two are appended only when non-empty.
     */
    public static final String CDN_OVER = "?t=";
    public static final String USER_ID = "&userId=";
    public static final String TRACE_ID = "&traceId=";

    public static final int MSG_CDN_CIRCLE = 0;
    public static final int MSG_CDN_RESULT = 1;

    public Handler mHandler;
    public TBLiveMillionBabyDetail mBabyDetail;

    /**
     * Retries used for the current submission and revive; each new request resets its own counter
     * to 0.
     */
    public int mErrorCountSubmit = 0;
    public int mErrorCountRevive = 0;

    /**
     * Counts ticks that actually issued a CDN request; onDestroy reports it and then resets it.
     */
    public long cdnLoopCnt = 0;

    /**
     * With this limit a request gets up to two retries, so at most three attempts, before failure
     * is shown.
     */
    public static final int MAX_ERROR_COUNT = 2;

    /**
     * Order matters: initCdn dereferences mManager.mContext, so a null manager throws here.
     * initHandler only queues the first tick, and the handler runs that tick later.
     */
    public TBLiveMillionBabyPresent(TBLiveMillionBabyManager h5Manager, TBLiveMillionBabyDetail babyDetail) {
        mManager = h5Manager;
        mBabyDetail = babyDetail;
        initCdn();
        initHandler();
        initMtop();
    }

    /**
     * Reports that the fallback polling call returned data, to both the app monitor and the log.
     */
    private void cdnMtopSuccess() {
        if (mManager != null) {
            mManager.commitAppMonitor("cdn_mtop", new HashMap<String, String>() {
                {
                    put("success", String.valueOf(true));
                }
            });
            mManager.commitTLog("cdn_mtop", 3, new HashMap<String, String>() {
                {
                    put("success", String.valueOf(true));
                }
            });
        }
    }

    /**
     * Reports a failed fallback polling call.
     */
    private void cdnMtopFailed() {
        if (mManager != null) {
            mManager.commitAppMonitor("cdn_mtop", new HashMap<String, String>() {
                {
                    put("success", String.valueOf(false));
                }
            });
            mManager.commitTLog("cdn_mtop", 6, new HashMap<String, String>() {
                {
                    put("success", String.valueOf(false));
                }
            });
        }

    }

    /**
     * Reports a CDN fetch that gave no usable payload; errorCode is the HTTP code as text, "0"
     * when there was no finish event, or an exception's text.
     */
    private void cdnFailed(final String errorCode) {
        if (mManager != null) {
            mManager.commitAppMonitor("cdn_fail", new HashMap<String, String>() {
                {
                    put("errorCode", errorCode);
                }
            });

            mManager.commitTLog("cdn_fail", 6, new HashMap<String, String>() {
                {
                    put("errorCode", errorCode);
                }
            });

        }

    }

    /**
     * Dispatches a payload on the handler thread. A payload whose type matches the previous one is
     * dropped unless it is "subject"; for example, a second "answer" in a row is ignored, but
     * every "subject" is forwarded. The type is recorded before the value is parsed, so an
     * unparsable value still blocks later payloads of the same type.
     */
    private void parseResult(CdnObject cdnObject) {
        if (cdnObject == null) {
            return;
        }
        String value = cdnObject.value;
        if (value == null || cdnObject.type == null) {
            return;
        }
        if (mLastCdnType.equals(cdnObject.type) && !cdnObject.type.equals("subject")) {
            return;
        }
        if (mManager == null) {
            return;
        }
        // Unknown types match no case but are still stored here, which lets a following payload of
        // a known type pass the duplicate check.
        mLastCdnType = cdnObject.type;

        switch (cdnObject.type) {
            case "subject":
                Subject subject = JSON.parseObject(value, Subject.class);
                if (subject == null) {
                    return;
                }
                // A zero cdnTime means no server Date time was attached, so the payload's own
                // currentTime is used as its time.
                if (cdnObject.cdnTime == 0) {
                    subject.cdnTime = subject.currentTime;
                } else {
                    subject.cdnTime = cdnObject.cdnTime;
                }
                mManager.onReceiveSubject(subject);
                break;
            case "answer":
                Answer answer = JSON.parseObject(value, Answer.class);
                if (answer == null) {
                    return;
                }
                if (cdnObject.cdnTime == 0) {
                    answer.cdnTime = answer.currentTime;
                } else {
                    answer.cdnTime = cdnObject.cdnTime;
                }
                mManager.onRecevieAnswer(answer);
                break;
            case "finale":
                Finale finale = JSON.parseObject(value, Finale.class);
                if (finale == null) {
                    return;
                }
                // A finale removes every queued message, including the next MSG_CDN_CIRCLE, which
                // ends the polling loop and drops any results still waiting.
                mManager.onFinal(finale.weexUrl);
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                break;
        }
    }

    /**
     * The Handler binds to the Looper of the thread building the presenter, so all handleMessage
     * and parseResult work runs on that thread.
     */
    private void initHandler() {
        mHandler = new MillionHandler();
        mHandler.sendEmptyMessage(MSG_CDN_CIRCLE);
    }

    /**
     * Reports the loop count before mManager is nulled, because every report after that is
     * skipped.
     */
    public void onDestroy() {
        if (mManager != null) {
            mManager.commitAppMonitor("cdn_loop", new HashMap<String, String>() {
                {
                    put("count", "" + cdnLoopCnt);
                }
            });
        }
        cdnLoopCnt = 0;
        mManager = null;
        // Clearing the queue stops the tick loop. Cancelling the future abandons any CDN request
        // in flight.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mTaobaoAliveHqReviveBusiness != null) {
            mTaobaoAliveHqReviveBusiness.destroy();
        }
        if (mTaobaoAliveHqSubmitBusiness != null) {
            mTaobaoAliveHqSubmitBusiness.destroy();
        }
        if (future != null) {
            future.cancel(true);
            future = null;
        }
        network = null;
    }

    /**
     * Only the submit business receives the manager. All three report back through the inner
     * listeners below.
     */
    private void initMtop() {
        mTaobaoAliveHqReviveBusiness = new TaobaoAliveHqReviveBusiness(new ReviveListener());
        mTaobaoAliveHqSubmitBusiness = new TaobaoAliveHqSubmitBusiness(new SubmitListener(), mManager);
        mTaobaoAliveHqPollingBusiness = new TaobaoAliveHqPollingBusiness(new PollingListener());
    }

    private void initCdn() {
        network = new DegradableNetwork(mManager.mContext);
    }


    /**
     * Fallback path used after a failed CDN fetch. It parses the polled text and hands it to the
     * handler in the same way a CDN result is handed over.
     */
    public class PollingListener implements TBLiveQAManagerDelegate.PollingCompleteLisener {

        private PollingListener() {}

        @Override
        public void onSuccess(String pollingInfo) {
            try {
                CdnObject cdnObject = JSON.parseObject(pollingInfo, CdnObject.class);
                if (cdnObject == null) {
                    return;
                }
                // Only the local receive time is stamped here; cdnTime is left as parsed, and
                // parseResult falls back to currentTime when it is 0.
                cdnObject.cdnSysTime = System.currentTimeMillis(); // cdn轮询获取到数据时的时间

                Message message = new Message();
                message.what = MSG_CDN_RESULT;
                message.obj = cdnObject;
                // Posting rather than calling parseResult directly keeps dispatch on the handler
                // thread. Any exception thrown before this point skips the success report.
                mHandler.sendMessage(message);
                cdnMtopSuccess();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail() {
            cdnMtopFailed();
        }
    }

    /**
     * Turns revive results into manager updates and retries failures up to MAX_ERROR_COUNT times.
     */
    public class ReviveListener implements TBLiveQAManagerDelegate.ReviveCompleteLisener {

        private ReviveListener() {}

        @Override
        public void onSuccess(boolean isSuccess, String reviveCardNum) {
            TaoLog.Logd(TAG, "复活成功吗？" + isSuccess + " 复活卡数量：" + reviveCardNum);
            if (mManager != null) {
                mManager.onRevive(isSuccess);
                // A card count that is not a number, or is null, is reported as 0 rather than
                // aborting the update.
                int num = 0;
                try {
                    num = Integer.parseInt(reviveCardNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mManager.onUpdateReviveNum(num);
                monitorRivive("true");
            }
        }

        @Override
        public void onFail() {
            // The retry branch also requires the business object; without it, the code goes
            // straight to the failure toast.
            if (mErrorCountRevive < MAX_ERROR_COUNT && mTaobaoAliveHqReviveBusiness != null) {
                mTaobaoAliveHqReviveBusiness.reviveRetry();
                mErrorCountRevive++;
            } else {
                if (mManager != null) {
                    mManager.showToast(R.string.taolive_qa_revive_fail);
                    monitorRivive("false");
                }
            }
        }
    }

    /**
     * Dereferences mManager without a check, so callers must make sure it is non-null first; both
     * callers do.
     */
    private void monitorRivive(String success) {
        HashMap<String, String> arg = new HashMap<String, String>();
        arg.put("success", success);
        arg.put("seq", String.valueOf(mReviveExamNum));
        arg.put("type", "revive");
        mManager.commitAppMonitor("submit_request", arg);
        mManager.commitTLog("submit_request", 6, arg);
    }

    /**
     * Handles submission results: on success it updates the out state and the pass-card state, and
     * on failure it retries before showing the out page.
     */
    public class SubmitListener implements TBLiveQAManagerDelegate.SubmitCompleteLisener {

        private SubmitListener() {}

        @Override
        public void onSuccess(boolean isOut, boolean hasCardCount, String cardCount, String msg,
                              boolean mMore) {

            TaoLog.Logd(TAG, "是否出局:" + isOut + " 免答卡数量:" + cardCount + " 是否可以继续免答:" + mMore + " message:" + msg);
            if (mManager != null) {
                if (isOut) {
                    mManager.showOutPage(msg);
                }
                // Card state is updated only when the server said a count was present, so an
                // absent count leaves the previous value shown.
                if (hasCardCount) {
                    mManager.canUnlimit(mMore);
                    mManager.setPassCardCount(cardCount);
                }
            }
            // 上报答题成功
            HashMap<String, String> arg = new HashMap<String, String>();
            arg.put("success", String.valueOf(true));
            arg.put("seq", String.valueOf(mSubmitExamNum));
            arg.put("type", mSelectValue);
            arg.put("timestamp", "" + System.currentTimeMillis());
            if (mManager != null) {
                mManager.commitAppMonitor("submit_request", arg);
                mManager.commitTLog("submit_request", 3, arg);
            }
        }

        @Override
        public void onFail() {
            // After MAX_ERROR_COUNT failed retries the player is shown the out page with the
            // submit-failure text, and a failed request is reported.
            if (mErrorCountSubmit < MAX_ERROR_COUNT && mTaobaoAliveHqSubmitBusiness != null) {
                mTaobaoAliveHqSubmitBusiness.submitAnswerRetry();
                mErrorCountSubmit++;
            } else {
                if (mManager != null) {
                    mManager.showOutPage(R.string.taolive_qa_submit_fail);
                    HashMap<String, String> arg = new HashMap<String, String>();
                    arg.put("success", String.valueOf(false));
                    arg.put("seq", String.valueOf(mSubmitExamNum));
                    arg.put("type", mSelectValue);
                    arg.put("timestamp", "" + System.currentTimeMillis());
                    mManager.commitAppMonitor("submit_request", arg);
                    mManager.commitTLog("submit_request", 6, arg);
                }
            }
        }

    }

    /**
     * Logs whether the submit business exists before submitting. It resets the retry counter and
     * stores objectId and selectValue so that the listener's reports describe this submission.
     */
    public void submitAnswer(long objectId, long examId, String selectValue) {
        if (mManager != null) {
            HashMap<String, String> arg = new HashMap<String, String>();
            arg.put("status", "start");
            arg.put("debug", "SubmitBusiness == null? " + (mTaobaoAliveHqSubmitBusiness == null));
            mManager.commitAppMonitor("submit_request_debug", arg);
            mManager.commitTLog("submit_request_debug", 3, arg);
        }

        if (mTaobaoAliveHqSubmitBusiness != null) {
            mErrorCountSubmit = 0;
            mSubmitExamNum = objectId;
            mSelectValue = selectValue;
            mTaobaoAliveHqSubmitBusiness.submitAnswer(objectId, examId, selectValue);
        }
    }


    /**
     * Same pattern as submitAnswer: it resets the retry budget and records objectId for
     * monitorRivive.
     */
    public void revive(long objectId, long examId) {
        if (mTaobaoAliveHqReviveBusiness != null) {
            mErrorCountRevive = 0;
            mReviveExamNum = objectId;
            mTaobaoAliveHqReviveBusiness.revive(objectId, examId);
        }
    }

    /**
     * Parses an HTTP Date header such as "Tue, 3 Jun 2008 11:05:30 GMT" into epoch milliseconds.
     * The English locale is needed to match day and month names. If parsing fails, the current
     * device time is returned, because date starts as now.
     */
    private long getStringToDate(String dateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
            "EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        //使用英语模式

        Date date = new Date();
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Body of the last successful CDN fetch; a fetch that returns identical text is dropped in
     * onFinished.
     */
    public String mCdnResult = "";
    public String url = "";

    /**
     * Cancels the previous request first, so only the newest fetch can deliver data. The base URL
     * is the configured CDN URL when set, otherwise the online host for environment 0 and the pre
     * host for any other environment. The millisecond "t" value makes each request URL differ.
     */
    private void exeCdnRequest() {
        if (future != null) {
            future.cancel(true);
        }

        String url1 = TextUtils.isEmpty(TBLiveQAManager.getInstance().getCDNUrl()) ? (TBLiveQAManager.getInstance().getAppEnvironment() == 0 ? CDN_URL_ONLINE : CDN_URL_PRE) : TBLiveQAManager.getInstance().getCDNUrl();
        url = url1 + mBabyDetail.gameId + CDN_OVER + System.currentTimeMillis();

        TBLiveQABaseInfoModel qaBaseInfo = TBLiveQAManager.getInstance().getBaseInfo();
        if (qaBaseInfo != null && !TextUtils.isEmpty(qaBaseInfo.userId)) {
            url += USER_ID + qaBaseInfo.userId;
        }

        if (!TextUtils.isEmpty(TBLiveQAManager.getInstance().getTraceId())) {
            url += TRACE_ID + TBLiveQAManager.getInstance().getTraceId();
        }

        Request request = new RequestImpl(url);
        request.setMethod("GET");
        request.setCharset("UTF-8");
        request.setFollowRedirects(false);
        // There are no retries and no redirects: a failed fetch simply waits for the fallback or
        // the next tick.
        request.setRetryTime(0);
        request.setConnectTimeout(TIME_CDN_TIMEOUT);
        request.setReadTimeout(TIME_CDN_TIMEOUT);
        future = network.asyncSend(request, null, null, new NetCallback());
    }


    /**
     * A new instance is created for each request, so the buffer and the header time belong to a
     * single fetch.
     */
    public class NetCallback implements NetworkCallBack.ProgressListener, NetworkCallBack.FinishListener, NetworkCallBack.ResponseCodeListener {

        public ByteArrayOutputStream bos;
        public long time;

        private NetCallback() {}

        /****
         * 数据通知接口
         *
         * @param progressEvent 附带数据下载事件数据
         * @param userContext   用户自定义参数
         ****/
        @Override
        public void onDataReceived(NetworkEvent.ProgressEvent progressEvent, Object userContext) {


            // The buffer is created on the first non-empty chunk, sized from the reported total,
            // and each chunk is appended in order.
            if (progressEvent != null && progressEvent.getSize() > 0) {

                if (bos == null) {
                    bos = new ByteArrayOutputStream(progressEvent.getTotal());
                }

                bos.write(progressEvent.getBytedata(), 0, progressEvent.getSize());
            }

        }

        /****
         * 请求结束通知接口
         *
         * @param finishEvent http请求结束响应对象数据
         * @param userContext 用户自定义参数
         ****/
        @Override
        public void onFinished(final NetworkEvent.FinishEvent finishEvent, Object userContext) {

            // Outcomes: a 200 response with a body identical to the last one returns silently. A
            // new body that parses is posted and reported, then the method returns. Any other case
            // is reported through cdnFailed and falls back to the polling business.
            int code = finishEvent != null ? finishEvent.getHttpCode() : 0;
            String errorCode = String.valueOf(code);

            if (code == 200 && bos != null) {

                try {
                    final String result = bos.toString();

                    // mCdnResult is updated before parsing, so a body that fails to parse also
                    // causes an identical later body to be skipped without any fallback.
                    if (mCdnResult != null && mCdnResult.equals(result)) {
                        return;
                    }
                    mCdnResult = result;

                    TaoLog.Logd(TAG, "cnd result:" + result);
                    bos.close();

                    CdnObject cdnObject = JSON.parseObject(result, CdnObject.class);
                    if (cdnObject != null) {
                        // time holds the Date header time recorded by onResponseCode, or 0 if none
                        // was recorded; parseResult treats 0 as missing.
                        cdnObject.cdnTime = time;
                        cdnObject.cdnSysTime = System.currentTimeMillis();

                        Message message = new Message();
                        message.what = MSG_CDN_RESULT;
                        message.obj = cdnObject;
                        mHandler.sendMessage(message);

                        if (mManager != null) {
                            mManager.commitAppMonitor("cdn_receive_data", new HashMap<String, String>() {
                                {
                                    put("type", cdnObject.type);
                                }
                            });

                            mManager.commitTLog("cdn_receive_data", 6, new HashMap<String, String>() {
                                {
                                    put("type", cdnObject.type);
                                }
                            });

                        }

                        return;

                    }
                } catch (Exception e) {
                    errorCode = e.toString();
                    e.printStackTrace();
                } finally {
                    // Clearing the buffer here ensures the cleanup below does nothing after the
                    // 200 path, whether it succeeded or failed.
                    bos = null;
                }
            }


            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
                bos = null;
            }

            cdnFailed(errorCode);


            try {
                if (mTaobaoAliveHqPollingBusiness != null && mBabyDetail != null) {
                    // gameId must be numeric; otherwise parseLong throws, the exception is
                    // swallowed, and no fallback poll is made for this tick.
                    mTaobaoAliveHqPollingBusiness.exe(Long.parseLong(mBabyDetail.gameId));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /****
         * 响应码通知接口
         *
         * @param responseCode    http请求响应码
         * @param responseHeaders 请求返回的 Response Header
         * @param userContext     用户自定义参数
         ****/
        @Override
        public boolean onResponseCode(int responseCode, Map<String, List<String>> responseHeaders, Object userContext) {

            // Only the first Date header of a 200 response is used; for other responses time stays
            // 0.
            if (responseCode == 200 && responseHeaders != null) {
                List<String> dates = responseHeaders.get("Date");
                if (dates != null && dates.size() > 0) {
                    String dateStr = dates.get(0);
                    if (dateStr != null) {
                        time = getStringToDate(dateStr);
                    }

                }
            }

            return false;
        }
    }

    /**
     * Drives the loop: a tick requests data and re-queues itself, while results are dispatched
     * through parseResult.
     */
    public class MillionHandler extends Handler {

        private MillionHandler() {}

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CDN_CIRCLE:
                    // Without game details no request is sent, but the tick is still rescheduled,
                    // so the loop keeps running until its messages are removed.
                    if (mBabyDetail != null) {
                        exeCdnRequest();
                        cdnLoopCnt += 1;
                    }
                    sendEmptyMessageDelayed(MSG_CDN_CIRCLE, TIME_CDN_CIRCLE);
                    break;
                case MSG_CDN_RESULT:
                    try {
                        // Exceptions from the cast or from dispatch are swallowed, so one bad
                        // payload does not stop later messages.
                        CdnObject object = (CdnObject) msg.obj;
                        parseResult(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
