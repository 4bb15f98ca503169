/*
 * Runs one live quiz game on an inflated overlay and holds its state: the current question
 * sequence, the chosen option, the latest subject and answer, and whether the player is out.
 * Subjects, answers and SEI key frames from the stream are filtered by sequence and passed to the
 * subject and answer state contexts. Cards are shown through a single controller, and per-sequence
 * maps stop a question or answer card from being shown twice. Answer submission and revive go
 * through the presenter, host callbacks go through the delegate, and every notable step is
 * reported through commitAppMonitor and commitTLog, each tagged with the out flag.
 */
package com.taobao.taolive.qa.millionbaby;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.taolive.qa.R;
import com.taobao.taolive.qa.millionbaby.Model.Answer;
import com.taobao.taolive.qa.millionbaby.Model.Content;
import com.taobao.taolive.qa.millionbaby.Model.Option;
import com.taobao.taolive.qa.millionbaby.Model.SEI;
import com.taobao.taolive.qa.millionbaby.Model.SEIKey;
import com.taobao.taolive.qa.millionbaby.Model.Subject;
import com.taobao.taolive.qa.millionbaby.Model.TBLiveMillionBabyDetail;
import com.taobao.taolive.qa.millionbaby.statusmachine.answer.AnswerStateContext;
import com.taobao.taolive.qa.millionbaby.statusmachine.subject.SubjectStateContext;
import com.taobao.taolive.qa.millionbaby.utils.AESCipher;
import com.taobao.taolive.qa.millionbaby.utils.MillionAudioUtil;
import com.taobao.taolive.qa.millionbaby.utils.SharePreferencesUtils;
import com.taobao.taolive.qa.millionbaby.utils.TaoLog;
import com.taobao.taolive.qa.millionbaby.utils.UserTrackUtils;
import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAManager;
import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAManagerDelegate;

import java.util.HashMap;
import java.util.Map;

public class TBLiveMillionBabyManager {

    public Context mContext;

    public RelativeLayout mRootView;
    public TBLiveMillionBabyController mCurrentController;
    public TBLiveMillionBabyPresent mPresent;
    public static final String TAG = "TBLiveMillionBabyManager";
    public SubjectStateContext mSubjectStateContext;
    public AnswerStateContext mAnswerStateContext;
    public TBLiveMillionBabyDetail mBabyDetail;
    public String mGameId;
    /**
     * Sequence number of the question now in play; it starts at 0 and is replaced by each newly
     * accepted subject or answer sequence.
     */
    public int mCurrentIndex = 0;
    public Option mSelectOption;
    public Subject mCurrentSubject;
    public Answer mCurrentAnswer;
    public TBLiveQAManagerDelegate mManagerListener;
    /**
     * Keys are sequence numbers of cards already shown; the empty-string values are never read,
     * only containsKey matters.
     */
    public Map<Integer, String> mIsSubjectShownMap;
    public Map<Integer, String> mIsAnswerShownMap;
    /**
     * Last raw SEI string handled, used to drop an identical string delivered again.
     */
    public String mLastSeiString = "";

    public boolean mIsOut = false;
    public boolean mCanUnlimit = true;
    /**
     * Last SEI key handed to each state context, so a key for a given sequence is forwarded at
     * most once.
     */
    public SEIKey mCurrentSubjectSei;
    public SEIKey mCurrentAnswerSei;

    /**
     * Highest sequences seen for question and answer SEI keys, used only to report arrivals and
     * gaps.
     */
    public int mMissQuesSeiIndex = 0;
    public int mMissAnsSeiIndex = 0;
    public String mPassCardCount;

    /**
     * With a null detail or stub this returns with only mContext set, so the presenter, root view,
     * maps and state contexts all stay null.
     */
    public TBLiveMillionBabyManager(Context context, ViewStub rootViewStub, TBLiveMillionBabyDetail millionBabyDetail, TBLiveQAManagerDelegate listener) {
        this.mContext = context;
        if (millionBabyDetail == null || rootViewStub == null) {
            return;
        }
        TaoLog.Logd(TAG, "babyDetail:" + JSON.toJSONString(millionBabyDetail));
        this.mBabyDetail = millionBabyDetail;
        // Must be set before init, because initView reads it to decide whether to show the late
        // card at once.
        mIsOut = (!mBabyDetail.canAnswer);
        this.mGameId = mBabyDetail.gameId;
        this.mPassCardCount = mBabyDetail.unlimitCardNum;
        this.mManagerListener = listener;
        init(rootViewStub);
    }

    private void init(ViewStub rootViewStub) {
        // The presenter is built first and the state contexts last; showLatePage can run inside
        // initView before the maps exist, which works because the late card (type 1) has no
        // shown-map.
        initPresent();
        initView(rootViewStub);
        initMap();
        mSubjectStateContext = new SubjectStateContext(this);
        mAnswerStateContext = new AnswerStateContext(this);
    }

    private void initMap() {
        mIsSubjectShownMap = new HashMap<>();
        mIsAnswerShownMap = new HashMap<>();
    }

    private void initPresent() {
        mPresent = new TBLiveMillionBabyPresent(this, mBabyDetail);
    }

    private void initView(ViewStub rootViewStub) {
        rootViewStub.setLayoutResource(R.layout.taolive_million_baby_rootview);
        mRootView = (RelativeLayout) rootViewStub.inflate();
        if (mIsOut) {
            showLatePage();
        }
    }

    /**
     * Does nothing when no card has been created yet.
     */
    private void changeCard(int type, Object entry) {
        if (mCurrentController != null) {
            mCurrentController.changeView(type, entry);
        }
    }

    // type 0: question/answer card, 1: late card, 3: revive card
    private boolean showCard(int type, Object entry) {
        // Only type 0 gets a map, so only question and answer cards are limited to once per
        // sequence; late and revive cards are never checked this way.
        Map isShownMap = getIsShownMap(type, entry);
        boolean result = false;
        // A card is refused while the current one is still on screen, or if this sequence already
        // had one of this kind: with mCurrentIndex 5 and key 5 already in the subject map, a
        // second subject card returns false.
        if ((mCurrentController != null && mCurrentController.isShown()) || (isShownMap != null && isShownMap.containsKey(mCurrentIndex))) {
            TaoLog.Loge(TAG, mCurrentIndex + "题,类型:" + type + "展示过了");
        } else {
            // The new controller replaces the reference to the previous one; the previous
            // controller is not otherwise touched here.
            mCurrentController = new TBLiveMillionBabyController(mContext, type, entry, mRootView, this);
            mCurrentController.show();
            if (isShownMap != null) {
                // The sequence is marked only after a successful show, so a refused card can still
                // be shown later for the same sequence.
                isShownMap.put(mCurrentIndex, "");
            }
            result = true;
        }
        // The result is reported for types 0 and 3 whether or not the card was shown; type 1
        // leaves monitorType empty and is not reported.
        String monitorType = "";
        switch (type) {
            case 0:
                if (entry instanceof Subject) {
                    monitorType = "question";
                } else {
                    monitorType = "answser";
                }
                break;
            case 3:
                monitorType = "revive";
                break;
        }
        if (!TextUtils.isEmpty(monitorType)) {
            HashMap<String, String> monitorMap = new HashMap<>();
            monitorMap.put("success", String.valueOf(result));
            monitorMap.put("seq", String.valueOf(mCurrentIndex));
            monitorMap.put("type", monitorType);
            commitAppMonitor("show_card", monitorMap);
            commitTLog("show_card", 3, monitorMap);
        }
        return result;
    }

    /**
     * Returns the subject or answer map only for type 0 with a Subject or Answer entry, and null
     * for every other case.
     */
    private Map getIsShownMap(int type, Object entry) {
        if (type == 0) {
            if (entry instanceof Subject) {
                return mIsSubjectShownMap;
            } else if (entry instanceof Answer) {
                return mIsAnswerShownMap;
            }
        }
        return null;
    }

    /**
     * Expects a card controller to exist, since it updates that controller's pass button before
     * anything else.
     */
    public void setPassCardCount(String passCardCount) {
        mPassCardCount = passCardCount;
        mCurrentController.updatePassButton(passCardCount);
        int count = 0;
        // A count that does not parse falls back to 0, which is still sent to the host, and the
        // toast still shows the raw string.
        try {
            count = Integer.parseInt(passCardCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

        onUpdateUnlimitCardNum(count);
        Toast.makeText(mContext, mContext.getResources().getString(R.string.taolive_qa_unlimit_success, passCardCount), Toast.LENGTH_LONG).show();
    }

    /**
     * Releases the presenter, the delegate, the subject map and both state contexts. The exit
     * event is sent only once a sequence above 0 has been reached.
     */
    public void destroy() {
        if (mPresent != null) {
            mPresent.onDestroy();
            mPresent = null;
        }
        mManagerListener = null;

        if (mIsSubjectShownMap != null) {
            mIsSubjectShownMap.clear();
            mIsSubjectShownMap = null;
        }

        if (mSubjectStateContext != null) {
            mSubjectStateContext.destory();
        }
        mSubjectStateContext = null;
        if (mAnswerStateContext != null) {
            mAnswerStateContext.destory();
        }
        mAnswerStateContext = null;
        if (mCurrentIndex > 0) {
            HashMap<String, String> monitorMap = new HashMap<>();
            monitorMap.put("isOut", String.valueOf(mIsOut));
            monitorMap.put("seq", String.valueOf(mCurrentIndex));
            commitAppMonitor("exit_game", monitorMap);
        }
    }

    public void gotoShop(String url) {
        if (mManagerListener != null) {
            mManagerListener.gotoShop(url);
        }
    }

    /**
     * Accepts an answer only when its sequence differs from the last accepted one, so repeated
     * deliveries are ignored; the state context receives it before mCurrentIndex moves to its
     * sequence.
     */
    public void onRecevieAnswer(final Answer answer) {
        if (mAnswerStateContext != null && (mCurrentAnswer == null || mCurrentAnswer.sequence != answer.sequence)) {
            mAnswerStateContext.receiveAnswer(answer);
            mCurrentIndex = answer.sequence;
            mCurrentAnswer = answer;
            commitTLog("cdn_receive_data", 3, new HashMap<String, String>() {
                {
                    put("type", "answer");
                    put("seq", "" + TBLiveMillionBabyManager.this.mCurrentIndex);
                    put("timestamp", "" + System.currentTimeMillis());
                }
            });
        }
    }

    /**
     * The host receives a one-entry map keyed "reviveCardNum"; nothing is sent once the delegate
     * is cleared.
     */
    public void onUpdateReviveNum(final int reviveNum) {
        if (mManagerListener != null) {
            mManagerListener.updateQACardNums(new HashMap<String, Integer>() {
                {
                    put("reviveCardNum", reviveNum);
                }
            });
        }
    }

    public void canUnlimit(boolean isCanUnlimit) {
        mCanUnlimit = isCanUnlimit;
    }

    public boolean isCanUnlimit() {
        return mCanUnlimit;
    }

    public void onUpdateUnlimitCardNum(final int unlimitNum) {
        if (mManagerListener != null) {
            mManagerListener.updateQACardNums(new HashMap<String, Integer>() {
                {
                    put("unlimitCardNum", unlimitNum);
                }
            });
        }
    }

    public void onShare() {
        if(mManagerListener != null) {
            mManagerListener.shareTBLiveQA();
        }
        UserTrackUtils.trackClickShare();
    }

    /**
     * Always passes true to the global manager, since mIsOut has just been set.
     */
    public void out() {
        mIsOut = true;
        TBLiveQAManager.getInstance().didFailedQA(mIsOut);
    }

    /**
     * Submits once per option sequence; picking again for the same sequence sends nothing. mGameId
     * must hold a decimal long, or Long.parseLong throws.
     */
    public void onOptionSelected(Option option) {
        if (mSelectOption == null || mSelectOption.sequence != option.sequence) {
            this.mSelectOption = option;
            if (mPresent != null) {
                mPresent.submitAnswer(this.mCurrentIndex, Long.parseLong(mGameId), option.value);
            }
        }
    }

    /**
     * The answer is stamped with the player's choice only when the answer and the selection both
     * belong to the current sequence.
     */
    public void showAnswerPage(Object entry) {
        if (entry == null) {
            return;
        }
        TaoLog.Logd(TAG, "展示答案卡片:" + mCurrentIndex);
        if (entry instanceof Answer) {
            Answer answer = (Answer) entry;
            if (mSelectOption != null && answer.sequence == mCurrentIndex && mSelectOption.sequence == mCurrentIndex) {
                answer.myAnswer = mSelectOption.value;
            }
            showCard(0, answer);
            // Revive is requested for a player still in who chose nothing, or whose value differs
            // from the answer and is not "z": for answer "b", choice "c" triggers it and "z" does
            // not. This runs even when the card was refused.
            if (!mIsOut && (mSelectOption == null || (!mSelectOption.value.equals(answer.answer) && !mSelectOption.value.equals("z")))) {
                mPresent.revive(mCurrentIndex, Long.parseLong(mGameId));
            }
        }
    }

    /**
     * A subject is shown only if it matches the current sequence. On success the selection is
     * cleared, so onOptionSelected will accept a new choice.
     */
    public void showSubjectPage(Object entry) {
        TaoLog.Logd(TAG, "展示题目卡片:" + mCurrentIndex);
        if (entry instanceof Subject) {
            Subject subject = (Subject) entry;
            if (mCurrentIndex == subject.sequence) {
                if (showCard(0, subject)) {
                    mCurrentSubject = subject;
                    mSelectOption = null;
                }
            }
        }
    }

    /**
     * The late card is shown once per game id on this device, using the stored "out_flag"; when
     * the stored value equals mGameId the card is skipped, but out() always runs.
     */
    public void showLatePage() {
        String flag = getOutGameIdFlag();
        if (TextUtils.isEmpty(flag) || !TextUtils.equals(flag, mGameId)) {
            showCard(1, null);
            saveOutGameIdFLag();
        }
        out();
    }

    /**
     * The player is marked out before the message is shown; an empty text only marks them out.
     */
    public void showOutPage(String text) {
        out();
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            TaoLog.Logd(TAG, "你已出局:" + text);
        }
    }

    public void showOutPage(int resIDText) {
        showOutPage(mContext.getResources().getString(resIDText));
    }

    public void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            TaoLog.Logd(TAG, text);
        }
    }

    public void showToast(int resID) {
        showToast(mContext.getResources().getString(resID));
    }

    private void saveOutGameIdFLag() {
        SharePreferencesUtils.setString(mContext, "out_flag", mGameId);
    }

    private String getOutGameIdFlag() {
        return SharePreferencesUtils.getString(mContext, "out_flag");
    }

    /**
     * View type 3 follows a successful revive and 2 a failed one. A failure also calls out(), so
     * didFailedQA is called twice: once with true and once without arguments.
     */
    public void onRevive(boolean reviveOK) {
        int type = reviveOK ? 3 : 2;
        if (!reviveOK) {
            out();
            TBLiveQAManager.getInstance().didFailedQA();
        }
        if (mCurrentController != null) {
            mCurrentController.startToChangeView(type, null);
        }
    }

    /**
     * Any exception from parsing or a missing field is caught and logged. Because mLastSeiString
     * is set before parsing, the same failing string sent again is skipped.
     */
    public void onSeiSync(final String seiString) {
        try {
            if (TextUtils.isEmpty(seiString)) {
                return;
            }
            if (!TextUtils.isEmpty(mLastSeiString) && mLastSeiString.equals(seiString)) {
                return;
            }
            TaoLog.Logd(TAG, "收到关键帧，题号:" + mCurrentIndex);
            mLastSeiString = seiString;
            SEI sei = JSON.parseObject(seiString, SEI.class);
            // Only SEI objects whose type is "mb" are handled; others are ignored after being
            // remembered as the last string.
            if (sei != null && sei.type.equals("mb")) {
                if (TextUtils.isEmpty(sei.data)) {
                    return;
                }
                SEIKey key = JSON.parseObject(sei.data, SEIKey.class);
                // A key changes game state only for the current sequence: a cipher key goes to the
                // subject context, otherwise an ans key goes to the answer context, each once per
                // sequence.
                if (mSubjectStateContext != null && key.seq == mCurrentIndex) {
                    if (!TextUtils.isEmpty(key.cipher) && (mCurrentSubjectSei == null || mCurrentSubjectSei.seq != key.seq)) {
                        mSubjectStateContext.receiveSEI(key);
                        mCurrentSubjectSei = key;
                    } else if (!TextUtils.isEmpty(key.ans) && (mCurrentAnswerSei == null || mCurrentAnswerSei.seq != key.seq)) {
                        mAnswerStateContext.receiveSei(key);
                        mCurrentAnswerSei = key;
                    }
                } else {
                    TaoLog.Logd(TAG, "题号和key不一样" + mCurrentAnswer + " " + key.seq);
                }
                // Monitoring runs whatever the current sequence. With last question seq 2 and a
                // new key of 5, diff is 3 and the loop reports 3 and 4 as missed. The first key
                // (last 0) never reports misses.
                if (!TextUtils.isEmpty(key.cipher) && mMissQuesSeiIndex != key.seq) {
                    HashMap<String, String> monitorMap = new HashMap<>();
                    monitorMap.put("seq", "" + key.seq);
                    monitorMap.put("timestamp", "" + System.currentTimeMillis());
                    commitAppMonitor("question_sei_arrive", monitorMap);
                    monitorMap.put("type", "question");
                    commitTLog("sei_arrive", 3, monitorMap);
                    int diff = key.seq - mMissQuesSeiIndex;
                    if (diff > 1 && mMissQuesSeiIndex > 0) {
                        for (int i = mMissQuesSeiIndex + 1; i < mMissQuesSeiIndex + diff; i++) {
                            // The arrival map is reused, so each miss event also carries the
                            // arrival's timestamp, type and isOut entries.
                            monitorMap.put("seq", "" + i);
                            commitAppMonitor("question_sei_miss", monitorMap);
                        }
                    }
                    mMissQuesSeiIndex = key.seq;
                } else if (!TextUtils.isEmpty(key.ans) && mMissAnsSeiIndex != key.seq) {
                    HashMap<String, String> monitorMap = new HashMap<>();
                    monitorMap.put("seq", "" + key.seq);
                    monitorMap.put("timestamp", "" + System.currentTimeMillis());
                    commitAppMonitor("answer_sei_arrive", monitorMap);
                    monitorMap.put("type", "answer");
                    commitTLog("sei_arrive", 3, monitorMap);
                    int diff = key.seq - mMissAnsSeiIndex;
                    if (diff > 1 && mMissAnsSeiIndex > 0) {
                        for (int i = mMissAnsSeiIndex + 1; i < mMissAnsSeiIndex + diff; i++) {
                            monitorMap.put("seq", "" + i);
                            commitAppMonitor("answer_sei_miss", monitorMap);
                        }
                    }
                    mMissAnsSeiIndex = key.seq;
                }
            }
        } catch (Exception e) {
            TaoLog.Logd(TAG, "onSeiSync Error:" + e.toString() + ":" + seiString);
        }
    }

    public void playSound(String url, boolean isContinue) {
        MillionAudioUtil.getInstance().playAudio(url, isContinue);
    }

    /**
     * A subject with a new sequence goes to the state context, advances mCurrentIndex and marks
     * the global manager as answering.
     */
    public void onReceiveSubject(Subject subject) {
        if (subject == null) {
            return;
        }
        if (mSubjectStateContext != null && (mCurrentSubject == null || mCurrentSubject.sequence != subject.sequence)) {
            mSubjectStateContext.receiveSubject(subject);
            mCurrentIndex = subject.sequence;
            TBLiveQAManager.getInstance().isAnsweringQuesitons(true);
        }

        // mCurrentSubject has not yet been replaced here, so this matches only a repeat of the
        // same sequence whose unified content changed while its title is still empty.
        if (mCurrentSubject != null && mCurrentSubject.sequence == subject.sequence && !TextUtils.equals(mCurrentSubject.unifiedEncryptedContent, subject.unifiedEncryptedContent) && TextUtils.isEmpty(subject.title)) {
            HashMap<String, String> monitorMap = new HashMap<String, String>() {
                {
                    put("seq", "" + subject.sequence);
                    put("timestamp", "" + System.currentTimeMillis());
                }
            };
            commitAppMonitor("question_recv_common", monitorMap);
            monitorMap.put("type", "common");
            commitTLog("cdn_receive_data", 3, monitorMap);
        }
        // Replaced even for a repeated sequence, so getCommonSubjectFromCache always returns the
        // latest copy received.
        mCurrentSubject = subject;
    }

    public void onFinal(String reviewUrl) {
        if (mManagerListener != null && mBabyDetail != null) {
            // The URL is built by plain concatenation: reviewUrl "…?gameId=" with gameId "123"
            // while still in gives "…?gameId=123&resultType=pass".
            mManagerListener.finishQAWithResultUrl(reviewUrl + mBabyDetail.gameId + "&resultType=" + (mIsOut ? "winners" : "pass"));
        }
        TBLiveQAManager.getInstance().isAnsweringQuesitons(false);
        // The presenter is destroyed here but kept referenced; destroy() later calls onDestroy on
        // it again.
        if (mPresent != null) {
            mPresent.onDestroy();
        }
        commitTLog("cdn_receive_data", 3, new HashMap<String, String>() {
            {
                put("type", "final");
            }
        });

    }

    /**
     * Decrypts a Subject in place and returns that same object; any other entry gives null. An
     * empty sk selects the unified content and the common key from the game detail, and reports
     * whether unified content was present.
     */
    public Object getClearObj(Object entry, String sk) {
        if (entry == null) {
            return null;
        }
        if (entry instanceof Subject) {
            final Subject subject = (Subject) entry;
            boolean isUnifiedEncrypted = false;
            String content = "";
            int seq = subject.sequence;
            if (TextUtils.isEmpty(sk)) {
                content = subject.unifiedEncryptedContent;
                sk = getCommonSK();
                isUnifiedEncrypted = true;
                HashMap<String, String> monitorMap = new HashMap<String, String>() {
                    {
                        put("seq", "" + subject.sequence);
                    }
                };
                if (TextUtils.isEmpty(subject.unifiedEncryptedContent)) {
                    monitorMap.put("success", "false");
                } else {
                    monitorMap.put("success", "true");
                }
                monitorMap.put("timestamp", "" + System.currentTimeMillis());
                commitAppMonitor("common_question", monitorMap);
                commitTLog("common_question", 3, monitorMap);
            } else {
                content = subject.content;
            }
            try {
                // If decryption or parsing fails, title and options keep their earlier values and
                // the subject is still returned, with a failed decrypt recorded.
                String decrypt = AESCipher.aesDecryptString(content, sk);
                Content subjectContent = JSON.parseObject(decrypt, Content.class);
                if (subjectContent != null) {
                    subject.title = subjectContent.title;
                    subject.options = subjectContent.options;
                }
                monitorDecrypt(seq, isUnifiedEncrypted, sk, "true");
            } catch (Exception e) {
                e.printStackTrace();
                TaoLog.Logd(TAG, "解题失败" + e.toString());
                monitorDecrypt(seq, isUnifiedEncrypted, sk, "false");
            }
            return subject;
        }
        return null;
    }

    /**
     * Records whether the common key was used and the outcome; it logs at level 6, while the other
     * events here use 3.
     */
    private void monitorDecrypt(final int seq, boolean isUnifiedEncrypted, String sk, String success) {
        HashMap<String, String> monitorMap = new HashMap<String, String>() {
            {
                put("seq", "" + seq);
            }
        };
        if (isUnifiedEncrypted) {
            monitorMap.put("common", "true");
        } else {
            monitorMap.put("common", "false");
        }
        monitorMap.put("success", success);
        commitAppMonitor("decrypt_question", monitorMap);
        commitTLog("decrypt_question", 6, monitorMap);
    }

    /**
     * Reads the game detail directly, so it needs a manager whose constructor got a non-null
     * detail.
     */
    public String getCommonSK() {
        return mBabyDetail.sk;
    }

    public Object getCommonSubjectFromCache() {
        return mCurrentSubject;
    }

    public String getPassCardCount() {
        return mPassCardCount;
    }

    public boolean isOutOfQA() {
        return mIsOut;
    }

    /**
     * Writes isOut into the caller's map itself, so a map reused for later calls already carries
     * it.
     */
    public void commitAppMonitor(String eventID, HashMap<String, String> monitor) {
        if (monitor == null) {
            monitor = new HashMap<>();
        }
        monitor.put("isOut", Boolean.toString(mIsOut));
        UserTrackUtils.trackBtnWithExtras(eventID, monitor);
    }

    /**
     * An empty event id logs nothing. The params map goes to getTrackCommonMapParam, then
     * buildUTParams formats it into a line of the form ",eventID,params".
     */
    public void commitTLog(String eventID, int logLevel, HashMap<String, String> params) {
        if (TextUtils.isEmpty(eventID)) {
            return;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        UserTrackUtils.getTrackCommonMapParam(params);
        StringBuilder sb = new StringBuilder();
        sb.append(",");
        sb.append(eventID);
        sb.append(",");
        sb.append(UserTrackUtils.buildUTParams(params));
        TBLiveQAManager.getInstance().tlogMonitor("TBLive", logLevel, sb.toString());
    }
}
