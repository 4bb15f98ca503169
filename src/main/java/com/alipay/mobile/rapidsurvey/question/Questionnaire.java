/*
 * Holds one process's survey settings and its in-memory registry of questionnaires, built from a
 * JSON switch config that is read either from a config key or from a locally cached CDN file.
 * Parsing reads the switch, replaces the default tunables with positive configured values, and
 * restores saved fatigue dates and per-question actions through the process resolver. It then
 * turns each indexed question into a typed Question and registers it in questions, in the
 * priority-ordered per-page autoQuestions, or in npsquestions, following "next_item" links to
 * further lists. The static initializer picks the main or lite resolver, registers IPC, and
 * schedules device-info generation on the worker thread. Changes to actions and dates are written
 * back through save on that worker thread.
 */
package com.alipay.mobile.rapidsurvey.question;

import android.text.TextUtils;
import android.util.Pair;

import com.alipay.mobile.columbus.ColumbusWorkThread;
import com.alipay.mobile.columbus.common.H5Resolver;
import com.alipay.mobile.columbus.common.IpcResolver;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.columbus.common.ProcessResolver;
import com.alipay.mobile.columbus.common.QuestionDataResolver;
import com.alipay.mobile.rapidsurvey.SurveyUtil;
import com.alipay.mobile.rapidsurvey.api.QuestionProcessResolver;
import com.alipay.mobile.rapidsurvey.autoquestion.PageBackInviteQuestion;
import com.alipay.mobile.rapidsurvey.autoquestion.PageBackQuestion;
import com.alipay.mobile.rapidsurvey.autoquestion.PageQuestion;
import com.alipay.mobile.rapidsurvey.autoquestion.PageStayQuestion;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEngine;
import com.alipay.mobile.rapidsurvey.behaviorquestion.BehaviorQuestion;
import com.alipay.mobile.rapidsurvey.experience.ExperienceQuestion;
import com.alipay.mobile.rapidsurvey.liteproc.LiteProcessResolver;
import com.alipay.mobile.rapidsurvey.targetedquestion.ActiveServiceBackTargetedQuestion;
import com.alipay.mobile.rapidsurvey.targetedquestion.PageStayTargetedQuestion;
import com.alipay.mobile.rapidsurvey.targetedquestion.TargetedQuestion;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局问卷调查开关
 */
public class Questionnaire {

    public static final String TAG = "[Questionnaire]";

    /**
     * isOpen treats null or empty as open, so the survey is on until a config sets this to "NO"; a
     * value of "NO" makes parse stop right after reading it.
     */
    public String open;//问卷开关，仅"NO"时关闭
    public boolean enableCDNQuestionData = false;//CDN开关，默认:false
    /**
     * Kept in milliseconds; parse converts "display_time" from seconds, e.g. 10 becomes 10000, and
     * questions whose own displayTime is -1 inherit this value.
     */
    public long displayTime = 15000;//默认调查显示时间15s
    public int impressions = 3;//问卷调查在周期内浮层弹出的次数
    public int durationDayCnt = 14;//周期的天数
    public int cooldownDayCnt = 90;//问卷调查提交后的冷却期（天）
    /**
     * These three durations are configured in seconds and stored in milliseconds, e.g.
     * "backtohome": 2 becomes 2000; zero, negative or missing values keep the defaults shown.
     */
    public long back2HomeDuration = 1000;//回到主页上限
    public long stayHomeDuration = 15000;//停留时间上限
    public long stayHomeAgainDuration = 2000;//再次停留时间上限

    //从配置中获取秘钥，用来加密设备信息（含utdid）
    public static boolean isUploadDeviceInfo;
    /**
     * Set by parseExtConfig from the ext config and replaced by SurveyUtil.getRsaKey() when empty;
     * generateDeviceInfo encrypts with it.
     */
    public static String rsaKey;
    /**
     * Written on the worker thread by generateDeviceInfo and read from other threads through
     * getDeviceInfo, hence volatile; it stays null until generation succeeds.
     */
    public static volatile String sDeviceInfo;
    /**
     * Keyed by questionId; every question registered by parseQuestionInfo lands here, including
     * auto and NPS ones, and the comparator in addToQueue looks up priorities in this map.
     */
    public ConcurrentHashMap<String, Question> questions = new ConcurrentHashMap<String, Question>();
    /**
     * Keyed by page name; each TreeMap holds the auto questions that trigger on that page, ordered
     * by priority and then by id.
     */
    public ConcurrentHashMap<String, TreeMap<String, AutoQuestion>> autoQuestions =
            new ConcurrentHashMap<String, TreeMap<String, AutoQuestion>>();
    /**
     * Each pair links the mini-app ids an NPS behavior question targets to that question;
     * getNpsQuestionsByAppId scans it.
     */
    public CopyOnWriteArrayList<Pair<List<String>, BehaviorQuestion>> npsquestions =
            new CopyOnWriteArrayList<Pair<List<String>, BehaviorQuestion>>();
    /**
     * These four values are restored from local info in parse, written back by both save methods,
     * and compared against server times in updateOfflineFatigue.
     */
    public long lastAnswerDate;//最新一次提交结果的日期（毫秒级时间戳）
    public String lastAnswerIndex;//最新一次提交结果的问卷index
    public long lastInviteDate;//最新一次浮层被弹出的日期（毫秒级时间戳）
    public String lastInviteIndex;//最新一次浮层被弹出的问卷index

    public static QuestionProcessResolver sQuestionProcessResolver;
    /**
     * Rebuilt from the "blacklist" object on each parse that gets past the open check; null before
     * then.
     */
    public BlackListResolver mBlackListResolver;
    /**
     * Saved action state for each question, keyed by questionId, taken from the "index" object of
     * local info; parse leaves it as at least an empty object.
     */
    public JSONObject localActionsJson;
    /**
     * Maps a question type, written as a string, to the priority given to auto questions of that
     * type.
     */
    public JSONObject type2PriorityJson;
    /**
     * Outside the main process, the configs of all questions are parsed from one JSON text and
     * cached here on first use.
     */
    public JSONObject liteQuestionConfigJson;

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    public static volatile Questionnaire sInstance;

    static {
        //增加多进程处理入口解析
        if (ProcessResolver.isMainProcess()) {
            sQuestionProcessResolver = new MainProcessResolver();
            IpcResolver.registerIpcMsgServer();
        } else {
            sQuestionProcessResolver = new LiteProcessResolver();
            IpcResolver.registerIpcMsgClient();
        }

        //生成设备信息
        initDeviceInfo();

        //增加H5JsApi注册
        H5Resolver.registerJsapi();
    }

    /**
     * With CDN data on, parse and onInit run in the local-file callback, so fields may still hold
     * defaults when the constructor returns; during cooldown neither runs. Without CDN, parsing is
     * synchronous.
     */
    public Questionnaire() {
        enableCDNQuestionData = QuestionDataResolver.enableCDNQuestionData();
        if (enableCDNQuestionData) {
            if (DataResolver.isInCoolDownTime()) {
                LogUtil.info(TAG, "当前用户在冷却期，不再请求问卷数据");
                return;
            }

            QuestionDataResolver.getDataFromLocalFile(new QuestionDataResolver.QuestionDataResolverListener() {
                @Override
                public void onDataBack(String mainFileData) {
                    parse(mainFileData);
                    sQuestionProcessResolver.onInit();
                }
            });
        } else {
            String config = sQuestionProcessResolver.getConfig("questionnaire_total_switch");
            parse(config);
            sQuestionProcessResolver.onInit();
        }
    }

    /**
     * Creates the page's TreeMap on first use with a comparator that orders by ascending priority
     * value and breaks ties by id. A priority-1 "b" thus sorts before a priority-2 "a", and two
     * priority-1 questions "a" and "b" are both kept, in the order a, b. Both keys must already be
     * in questions.
     */
    private void addToQueue(AutoQuestion question, Page page) {
        TreeMap<String, AutoQuestion> treeMap = autoQuestions.get(page.name);
        if (treeMap == null) {
            //按优先级排序，优先级相同时不视为相等
            treeMap = new TreeMap<String, AutoQuestion>(new Comparator<String>() {
                @Override
                public int compare(String key1, String key2) {
                    if (key1.equals(key2)) {
                        return 0;
                    }
                    Question question1 = questions.get(key1);
                    Question question2 = questions.get(key2);
                    if (question1.priority == question2.priority) {
                        return key1.compareTo(key2);
                    } else {
                        return question1.priority - question2.priority;
                    }
                }
            });
            autoQuestions.put(page.name, treeMap);
        }
        // A question with the same id replaces the earlier entry for this page.
        treeMap.put(question.questionId, question);
    }

    /**
     * Builds a JSON of product id, product version and utdid, then encrypts its text with rsaKey
     * into sDeviceInfo. Any throwable is caught and only logged.
     */
    public static void generateDeviceInfo() {
        try {
            JSONObject deviceJson = new JSONObject();
            deviceJson.put("productId", SurveyUtil.getProductId());
            deviceJson.put("productVersion", SurveyUtil.getProductVersion());
            deviceJson.put("utdid", SurveyUtil.getUtdid());
            sDeviceInfo = SurveyUtil.encrypt(deviceJson.toString(), rsaKey);
            LogUtil.info(TAG, "生成设备信息成功：" + sDeviceInfo.length() + ", key:" + rsaKey.length());
        } catch (Throwable e) {
            LogUtil.warn(TAG, "生成设备信息异常", e);
        }
    }

    public static String getDeviceInfo() {
        return sDeviceInfo;
    }

    /*
     * 单例模式
     */
    public static Questionnaire getInstance() {
        if (sInstance == null) {
            synchronized (Questionnaire.class) {
                if (sInstance == null) {
                    sInstance = new Questionnaire();
                }
            }
        }
        return sInstance;
    }

    /**
     * lite 进程用的方法
     */
    public static Questionnaire getInstanceLite() {
        // Uses the same sInstance and lock as getInstance, so whichever of the two runs first
        // creates the single shared instance.
        if (sInstance == null) {
            synchronized (Questionnaire.class) {
                if (sInstance == null) {
                    sInstance = new Questionnaire();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns "" when no resolver is set; parse then fails to read "" as JSON, logs it, and keeps
     * the default dates and an empty action object.
     */
    private String getLocalInfo(){
        LogUtil.info(TAG, "getLocalInfo via resolver:"+sQuestionProcessResolver);
        if(sQuestionProcessResolver == null){
            return "";
        }
        return sQuestionProcessResolver.getLocalInfo();
    }

    /**
     * In the main process the resolver is asked for the config stored under the question id. In
     * other processes one JSON text holding every question's config is fetched and cached, then
     * read by id. If that JSON fails to parse, the result is "" and the cache stays null, so the
     * next call fetches again.
     */
    private String getQuestionConfigByIndex(String index){
        String questionConfig;
        if(ProcessResolver.isMainProcess()){
            questionConfig = sQuestionProcessResolver.getConfig(index);
        }else{
            try{
                if(liteQuestionConfigJson == null){
                    liteQuestionConfigJson = new JSONObject(LiteProcessResolver.getLiteProcessQuestionConfigs());
                }
                questionConfig = liteQuestionConfigJson.optString(index);
            } catch (Exception e) {
                LogUtil.warn(TAG, e);
                questionConfig = "";
            }
        }
        LogUtil.info(TAG, "问卷["+index+"]内容:"+(TextUtils.isEmpty(questionConfig)?"null":"not null"));
        return questionConfig;
    }

    /**
     * parseExtConfig must finish before generateDeviceInfo so that rsaKey is set; both run
     * together on the worker thread.
     */
    public static void initDeviceInfo() {
        ColumbusWorkThread.runTask(new Runnable() {
            @Override
            public void run() {
                parseExtConfig();
                generateDeviceInfo();
            }
        });
    }

    /**
     * Replaces any existing instance unconditionally after notifying the resolver; it holds the
     * class lock that getInstance also uses.
     */
    public static synchronized Questionnaire newInstance() {
        LogUtil.info(TAG, "创建新实例");
        sQuestionProcessResolver.onNewInstance();
        sInstance = new Questionnaire();
        return sInstance;
    }

    /**
     * optInt returns 0 for missing or non-numeric keys, so each tunable below changes only when
     * the config gives a positive number. A closed switch returns before anything else is read or
     * saved.
     */
    private void parse(String date) {
        LogUtil.info(TAG, "问卷开关配置:" + date);

        if (TextUtils.isEmpty(date)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(date);
            open = jsonObject.optString("open");
            if (!isOpen())
                return;
            int impressions = jsonObject.optInt("impressions");
            if (impressions > 0) {
                this.impressions = impressions;
            }
            int durationDayCnt = jsonObject.optInt("duration_day_cnt");
            if (durationDayCnt > 0) {
                this.durationDayCnt = durationDayCnt;
            }
            int cooldownDayCnt = jsonObject.optInt("cooldown_day_cnt");
            if (cooldownDayCnt > 0) {
                this.cooldownDayCnt = cooldownDayCnt;
            }
            int displayTime = jsonObject.optInt("display_time");
            if (displayTime > 0) {
                this.displayTime = displayTime * 1000;
            }

            int back2HomeDuration = jsonObject.optInt("backtohome");
            if (back2HomeDuration > 0) {
                this.back2HomeDuration = back2HomeDuration * 1000;
            }

            int stayHomeDuration = jsonObject.optInt("stayhome");
            if (stayHomeDuration > 0) {
                this.stayHomeDuration = stayHomeDuration * 1000;
            }

            int stayHomeAgainDuration = jsonObject.optInt("stayhomeagain");
            if (stayHomeAgainDuration > 0) {
                this.stayHomeAgainDuration = stayHomeAgainDuration * 1000;
            }

            // Saved state is restored before questions are parsed so each question can receive its
            // own saved actions from localActionsJson.
            String localInfo = getLocalInfo();
            LogUtil.info(TAG, "本地保存的问卷信息：" + localInfo);
            try {
                JSONObject localJson = new JSONObject(localInfo);
                lastAnswerIndex = localJson.optString("lastAnswerIndex");
                lastAnswerDate = localJson.optLong("lastAnswerDate");
                lastInviteIndex = localJson.optString("lastInviteIndex");
                lastInviteDate = localJson.optLong("lastInviteDate");
                localActionsJson = localJson.optJSONObject("index");
            } catch (Exception e) {
                LogUtil.warn(TAG, e);
            }
            // Guarantees a non-null object for saveActions and save(Question), which write into it
            // without a null check.
            if (localActionsJson == null) {
                localActionsJson = new JSONObject();
            }
            type2PriorityJson = jsonObject.optJSONObject("type2priority");

            //query blacklist
            mBlackListResolver = new BlackListResolver();
            mBlackListResolver.parse(jsonObject.optJSONObject("blacklist"));

            if (enableCDNQuestionData) {
                LogUtil.info(TAG, "CDN链路开关打开，走CDN链路");
                parseCDNQuestionnaireBiz(jsonObject);
            } else {
                parseQuestionnaireBiz(jsonObject);
            }

            // Persists the restored dates together with the action state of every question
            // registered so far.
            save();
        } catch (Exception e) {
            LogUtil.warn(TAG, "解析问卷调查异常", e);
        }
    }

    /**
     * Reads the sub file named by "next_item" and parses it with parseCDNQuestionnaireBiz, which
     * calls this method again. The chain ends at a file without "next_item", or at one that is
     * empty or not valid JSON.
     */
    public void parseNextCDNQuestionnaireBiz(JSONObject jsonObject) {
        String next_url = jsonObject.optString("next_item");

        LogUtil.info(TAG, "开始解析CDN问卷 next_item，url = " + next_url);
        if (TextUtils.isEmpty(next_url)) {
            return;
        }

        QuestionDataResolver.getSubDataFromLocalFile(next_url, new QuestionDataResolver.QuestionDataResolverListener() {
            @Override
            public void onDataBack(String subFileData) {
                if (TextUtils.isEmpty(subFileData)) {
                    return;
                }
                try {
                    JSONObject subjsonObject = new JSONObject(subFileData);
                    Questionnaire.this.parseCDNQuestionnaireBiz(subjsonObject);
                } catch (JSONException e) {
                    LogUtil.warn(TAG, "CDN sub file json 解析失败");
                }
            }
        });
    }

    /**
     * 解析问卷完整数据
     * @param jsonObject
     */
    private void parseCDNQuestionnaireBiz(JSONObject jsonObject) {
        // Each "index" entry is a JSON text carrying platform, version bounds, "key" (the question
        // id) and "value" (its config). An entry is kept only if its platform is "all", "android"
        // or empty, in any case, and SurveyUtil.isTargetVersion accepts the bounds; an "iOS"
        // entry, for example, is skipped.
        JSONArray jsonArray = jsonObject.optJSONArray("index");
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }

        final int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            try {
                String index = jsonArray.getString(i);
                if (!TextUtils.isEmpty(index)) {
                    JSONObject detailjsonObject = new JSONObject(index);
                    String platform = detailjsonObject.optString("platform");//问卷渠道
                    boolean platformTarget = "all".equalsIgnoreCase(platform) || "android".equalsIgnoreCase(platform) || TextUtils.isEmpty(platform);
                    String verlower = detailjsonObject.optString("verlower");//问卷生效最低版本
                    String verupper = detailjsonObject.optString("verupper");//问卷生效最高版本
                    boolean versionTarget = SurveyUtil.isTargetVersion(verlower, verupper);
                    if (platformTarget && versionTarget) {

                        String questionId = detailjsonObject.optString("key");
                        String json = detailjsonObject.optString("value");
                        JSONObject actionJson;
                        if (localActionsJson == null) {
                            actionJson = null;
                        } else {
                            actionJson = localActionsJson.optJSONObject(questionId);
                        }
                        parseQuestionInfo(questionId, json, actionJson);
                    }
                }
                LogUtil.info(TAG, "");
            } catch (Exception e) {
                LogUtil.warn(TAG, "解析 CDN 问卷数据异常：" + e);
            }
        }

        parseNextCDNQuestionnaireBiz(jsonObject);
    }

    /**
     * "devInfo" equal to "yes" in any case turns on isUploadDeviceInfo. A missing or malformed
     * config leaves that flag as it was, and rsaKey falls back to the built-in key whenever it
     * ends up empty.
     */
    public static void parseExtConfig() {
        String config = sQuestionProcessResolver.getConfig("questionnaire_ext_config");
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject deviceJson = new JSONObject(config);
                final String devInfo = deviceJson.optString("devInfo", "");
                isUploadDeviceInfo = "yes".equalsIgnoreCase(devInfo);
                rsaKey = deviceJson.optString("rsaKey");
            } catch (Exception e) {
                LogUtil.warn(TAG, e);
            }
        }

        if (TextUtils.isEmpty(rsaKey)) {
            rsaKey = SurveyUtil.getRsaKey();
        }
    }

    /**
     * Non-CDN counterpart of parseNextCDNQuestionnaireBiz: "next_item" names another config key
     * whose "index" list of question ids is resolved like the main list. It recurses until
     * "next_item" is empty, and any exception ends the chain at that link.
     */
    private void parseNextTotalSwitch(JSONObject jsonObject) {
        String next = jsonObject.optString("next_item");
        LogUtil.info(TAG, "开始解析next_item：" + next);
        if (TextUtils.isEmpty(next)) {
            return;
        }

        try {
            // Fetching and parsing happen here, inside the try, so a missing or invalid linked
            // config is logged rather than thrown.
            JSONObject config = new JSONObject(sQuestionProcessResolver.getConfig(next));
            JSONArray jsonArray = config.optJSONArray("index");
            if (jsonArray != null && jsonArray.length() > 0) {
                final int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    try {
                        String questionId = jsonArray.getString(i);
                        String json = getQuestionConfigByIndex(questionId);
                        if (TextUtils.isEmpty(json)) {
                            continue;
                        }
                        JSONObject actionJson;
                        if (localActionsJson == null) {
                            actionJson = null;
                        } else {
                            actionJson = localActionsJson.optJSONObject(questionId);
                        }
                        parseQuestionInfo(questionId, json, actionJson);
                    } catch (Exception e) {
                        LogUtil.warn(TAG, e);
                    }
                }
            }

            parseNextTotalSwitch(config);
        } catch (Exception e) {
            LogUtil.warn(TAG, "解析 next_total_switch异常：" + next, e);
        }
    }

    /**
     * Picks the class from "type". With no "android" object and no "tinyAppIds", types 1, 10001
     * and 10006 become plain questions held only in questions. Otherwise types 3, 4, 5, 2, 10003,
     * 10004, 6 and 7 become auto questions. An unlisted type, or a type that falls in the wrong
     * branch, yields null and registers nothing; e.g. type 3 without "android" or app ids returns
     * null.
     */
    private Question parseQuestionInfo(String questionId,
                                       String json,
                                       JSONObject actionJson) {
        Question question = null;
        try {
            JSONObject info = new JSONObject(json);
            int type = info.optInt("type");
            JSONArray apps = info.optJSONArray("tinyAppIds");
            if (info.optJSONObject("android") == null && (apps == null || apps.length() <= 0)) {
                if (info.optInt("type") == 1) {
                    LogUtil.info(TAG, "普通问卷：" + questionId);
                    question = new Question(questionId, type);
                } else if (type == 10001) {
                    LogUtil.info(TAG, "sdk接入精准运营问卷：" + questionId);
                    question = new TargetedQuestion(questionId, type);
                } else if (type == 10006) {
                    LogUtil.info(TAG, "sdk接入精准运营问卷：" + questionId);
                    question = new ActiveServiceBackTargetedQuestion(questionId, type);
                }

                if (question != null) {
                    // Plain questions get their saved actions only when some were stored for this
                    // id.
                    if (actionJson != null) {
                        question.parseAction(actionJson);
                    }

                    question.parseInfo(info);
                    addQuestion(question);
                }
            } else {
                AutoQuestion autoQuestion = null;
                if (type == 3) {
                    LogUtil.info(TAG, "自动触点问卷：" + questionId);
                    question = autoQuestion = new PageQuestion(questionId, type);
                } else if (type == 4) {
                    LogUtil.info(TAG, "自动触点问卷：" + questionId);
                    question = autoQuestion = new PageStayQuestion(questionId, type);
                } else if (type == 5) {
                    LogUtil.info(TAG, "自动拦截问卷：" + questionId);
                    question = autoQuestion = new PageBackQuestion(questionId, type);
                } else if (type == 2) {
                    LogUtil.info(TAG, "体验监测问卷：" + questionId);
                    question = autoQuestion = new ExperienceQuestion(questionId, type);
                } else if (type == 10003) {
                    LogUtil.info(TAG, "自动触点精准运营问卷：" + questionId);
                    question = autoQuestion = new TargetedQuestion(questionId, type);
                } else if (type == 10004) {
                    LogUtil.info(TAG, "自动触点精准运营问卷：" + questionId);
                    question = autoQuestion = new PageStayTargetedQuestion(questionId, type);
                } else if (type == 6) {
                    LogUtil.info(TAG, "页面返回弱打扰问卷：" + questionId);
                    question = autoQuestion = new PageBackInviteQuestion(questionId, type);
                } else if (type == 7) {
                    LogUtil.info(TAG, "页面返回弱打扰问卷：" + questionId);
                    question = autoQuestion = new BehaviorQuestion(questionId, type);
                }

                if (question != null) {
                    // Saved actions are applied before parseInfo reads the config, the same order
                    // as for plain questions.
                    question.parseAction(actionJson);
                    autoQuestion.parseInfo(info);
                    // The priority comes from type2priority using the type number as the key,
                    // defaulting to 0; e.g. {"3": 2} gives every PageQuestion priority 2. Without
                    // that object the priority is left unchanged.
                    if (type2PriorityJson != null) {
                        question.priority = type2PriorityJson.optInt(String.valueOf(question.type), 0);
                    }

                    // NPS behavior questions go into questions and npsquestions, and not into any
                    // page queue, only when they target at least one app id; otherwise they are
                    // not registered at all.
                    if (question instanceof BehaviorQuestion && "behavior_tinyapp_nps".equals(((BehaviorQuestion) question).inviteType)) {
                        BehaviorQuestion autoQuestion1 = (BehaviorQuestion) question;
                        LogUtil.info(TAG, "nps问卷解析：" + questionId);
                        List<String> appIds = autoQuestion1.mTargetAppIds;
                        if (appIds != null && appIds.size() > 0) {
                            addQuestion(question);//队列、用来兜底show接口
                            npsquestions.add(new Pair<List<String>, BehaviorQuestion>(appIds, autoQuestion1));
                        }
                    } else {
                        addQuestion(question);//队列、用来兜底show接口
                        addAutoQuestions(autoQuestion);
                    }
                }
            }
            // -1 marks a question with no display time of its own, so it inherits the global
            // displayTime in milliseconds.
            if (question != null && question.displayTime == -1) {
                question.displayTime = displayTime;
            }
        } catch (Exception e) {
            // Returns null on any failure, though a question may already have been registered
            // before the exception.
            LogUtil.warn(TAG, "解析问卷信息异常", e);
            return null;
        }
        return question;
    }

    /**
     * 解析问卷业务
     *
     * @param jsonObject
     */
    private void parseQuestionnaireBiz(JSONObject jsonObject) {
        // Here "index" holds plain question ids; each one's config is looked up with
        // getQuestionConfigByIndex, and ids with an empty config are skipped.
        JSONArray jsonArray = jsonObject.optJSONArray("index");
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }

        final int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            try {
                String questionId = jsonArray.getString(i);
                String json = getQuestionConfigByIndex(questionId);
                if (TextUtils.isEmpty(json)) {
                    continue;
                }
                JSONObject actionJson;
                if (localActionsJson == null) {
                    actionJson = null;
                } else {
                    actionJson = localActionsJson.optJSONObject(questionId);
                }
                parseQuestionInfo(questionId, json, actionJson);
            } catch (Exception e) {
                LogUtil.warn(TAG, e);
            }
        }

        parseNextTotalSwitch(jsonObject);
    }

    /**
     * Overwrites each loaded question's entry in localActionsJson with its current action JSON;
     * entries for ids not loaded now stay as they were.
     */
    private void saveActions() {
        if (questions != null && !questions.isEmpty()) {
            for (Question info : questions.values()) {
                if (info != null) {
                    try {
                        localActionsJson.put(info.questionId, info.getActionJson());
                    } catch (Exception e) {
                        LogUtil.warn(TAG, "问卷信息转换为json异常", e);
                    }
                }
            }
        }
    }

    /**
     * 添加到自动触发的队列中
     *
     * @param question
     */
    public void addAutoQuestions(AutoQuestion question) {
        if (question != null && !TextUtils.isEmpty(question.questionId)) {
            if (question instanceof ExperienceQuestion) {
                ExperienceQuestion experienceQuestion = (ExperienceQuestion) question;
                List<Page> pages = experienceQuestion.mHomePages;
                if (pages != null) {
                    for (Page page : pages) {
                        addToQueue(experienceQuestion, page);
                    }
                }
            } else if (question.mTargetPage != null) {
                addToQueue(question, question.mTargetPage);
            }
        }
    }

    /**
     * A question with the same id replaces the earlier one; the map holds one question per id.
     */
    public void addQuestion(Question question) {
        if (question != null && !TextUtils.isEmpty(question.questionId)) {
            if (questions == null) {
                questions = new ConcurrentHashMap<String, Question>();
            }
            questions.put(question.questionId, question);
            LogUtil.info(TAG, "添加问卷：" + question);
        }
    }

    /**
     * best effort
     *
     * @param questionId
     * @param questionConfig
     */
    public void addQuestionFromJson(String questionId, String questionConfig) {
        try {
            if (!TextUtils.isEmpty(questionId) && !TextUtils.isEmpty(questionConfig)) {
                JSONObject actionJson;
                if (localActionsJson == null) {
                    actionJson = null;
                } else {
                    actionJson = localActionsJson.optJSONObject(questionId);
                }
                parseQuestionInfo(questionId, questionConfig, actionJson);
                LogUtil.info(TAG, "直接添加问卷成功：" + questionId);
            }
        } catch (Exception e) {
            LogUtil.warn(TAG, e);
        }
    }

    public boolean containsKey(String key) {
        return questions != null && questions.containsKey(key);
    }

    /**
     * Scans the page's queue in priority order and returns the first question whose id matches, or
     * null when the page, the id or the queue is missing.
     */
    public AutoQuestion getAutoQuestionInfo(String pageKey, String questionId) {
        if (!TextUtils.isEmpty(questionId) && !TextUtils.isEmpty(pageKey)
                && autoQuestions != null && !autoQuestions.isEmpty()) {
            TreeMap<String, AutoQuestion> treeMap = autoQuestions.get(pageKey);
            if (treeMap != null) {
                for (AutoQuestion info : treeMap.values()) {
                    if (questionId.equals(info.questionId)) {
                        return info;
                    }
                }
            }
        }
        return null;
    }

    public BlackListResolver getBlackListResolver() {
        return mBlackListResolver;
    }

    /**
     * Returns null for an empty appId; otherwise a list, possibly empty, of the NPS questions
     * whose target ids contain appId, in the order they were added. Iteration runs over a
     * copy-on-write snapshot, so adds made meanwhile do not throw.
     */
    public List<BehaviorQuestion> getNpsQuestionsByAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        List<BehaviorQuestion> res = new ArrayList<BehaviorQuestion>();
        for (Pair<List<String>, BehaviorQuestion> info : npsquestions) {
            if (info.first.contains(appId)) {
                res.add(info.second);
                LogUtil.info(TAG, "小程序ID：" + appId + "，获取NPS问卷，questionID：" + info.second.questionId);
            }
        }

        return res;
    }

    public Question getQuestion(String questionId) {
        if (!TextUtils.isEmpty(questionId) && questions != null && !questions.isEmpty()) {
            Question question = questions.get(questionId);
            LogUtil.info(TAG, "获取问卷：" + questionId + "结果：" + question);
            return question;
        }
        return null;
    }

    public boolean isOpen() {
        return !"NO".equalsIgnoreCase(open);
    }

    /**
     * 地域变更时停掉监控触发
     */
    public void onRegionChange() {
        TaskTrigger triger = TaskTrigger.getsInstance();
        triger.stopMonitorTrigger();
    }

    /**
     * Clears all three registries and re-reads the switch config synchronously. Unlike the
     * constructor, it does not call onInit afterwards.
     */
    public void reparse() {
        LogUtil.info(TAG, "清除现有问卷信息并重新解析开关");
        questions.clear();
        autoQuestions.clear();
        npsquestions.clear();

        String config = sQuestionProcessResolver.getConfig("questionnaire_total_switch");
        parse(config);
    }

    /**
     * The cooldown check comes before clearing, so during cooldown the current questions stay
     * loaded; after clearing, the registries stay empty until the file callback parses.
     */
    public void reparseMainCDNData() {

        if (DataResolver.isInCoolDownTime()) {
            LogUtil.info(TAG, "冷却期内，不在更新CDN文件");
            return;
        }

        LogUtil.info(TAG, "清除现有问卷信息并重新解析CDN主文件数据");
        questions.clear();
        autoQuestions.clear();
        npsquestions.clear();

        QuestionDataResolver.getDataFromLocalFile(new QuestionDataResolver.QuestionDataResolverListener() {
            @Override
            public void onDataBack(String mainFileData) {
                parse(mainFileData);
                sQuestionProcessResolver.onInit();
            }
        });
    }

    /**
     * The JSON is built on the calling thread and only the write to the resolver runs on the
     * worker thread.
     */
    public void save() {
        final JSONObject json = new JSONObject();
        try {
            json.put("lastAnswerIndex", lastAnswerIndex);
            json.put("lastAnswerDate", lastAnswerDate);
            json.put("lastInviteIndex", lastInviteIndex);
            json.put("lastInviteDate", lastInviteDate);
            LogUtil.info(TAG, "保存问卷调查信息");
            saveActions();
            json.put("index", localActionsJson);
        } catch (Exception e) {
            LogUtil.warn(TAG, "问卷调查转换为json异常", e);
        }
        ColumbusWorkThread.runTask(new Runnable() {
            @Override
            public void run() {
                sQuestionProcessResolver.saveLocalInfo(json.toString());
            }
        });
    }

    /**
     * Updates only this question's entry in localActionsJson and writes the result; other
     * questions' entries keep their last saved values.
     */
    public void save(Question question) {
        if (question == null) {
            return;
        }
        final JSONObject json = new JSONObject();
        try {
            json.put("lastAnswerIndex", lastAnswerIndex);
            json.put("lastAnswerDate", lastAnswerDate);
            json.put("lastInviteIndex", lastInviteIndex);
            json.put("lastInviteDate", lastInviteDate);
            LogUtil.info(TAG, "保存问卷调查信息");
            localActionsJson.put(question.questionId, question.getActionJson());
            json.put("index", localActionsJson);
        } catch (Exception e) {
            LogUtil.warn(TAG, "问卷调查转换为json异常", e);
        }
        ColumbusWorkThread.runTask(new Runnable() {
            @Override
            public void run() {
                sQuestionProcessResolver.saveLocalInfo(json.toString());
            }
        });
    }

    public boolean startMonitor() {
        if (isOpen()) {
            LogUtil.info(TAG, "哥伦布开始监控, processName:" + ProcessResolver.getProcessName());
            TaskTrigger triger = TaskTrigger.getsInstance();
            triger.startMonitorTrigger();
            BehaviorEngine.getInstance().start();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Type "1" is an invite and "2" an answer. A record is accepted only if its bizTime is not
     * older than the matching local date; e.g. with lastInviteDate 1000, bizTime 1500 is written
     * and 900 is ignored. Only persisted storage is updated here, not the in-memory date fields.
     */
    public void updateOfflineFatigue(JSONObject jsonObj) {
        if (null == jsonObj) {
            return;
        }

        String type = jsonObj.optString("type");
        String questionId = jsonObj.optString("qId");
        long bizTime = jsonObj.optLong("bizTime");

        // Missing type, missing question id or a zero bizTime drops the record before anything is
        // written.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(questionId) || 0 == bizTime) {
            return;
        }

        final JSONObject json = new JSONObject();
        if ("1".equals(type)) {
            if (lastInviteDate <= bizTime) {
                try {
                    json.put("lastInviteIndex", questionId);
                    json.put("lastInviteDate", bizTime);
                } catch (Exception e) {
                    LogUtil.info(TAG, "服务端离线投放邀请疲劳度更新，数据处理失败");
                }
            } else {
                return;
            }
        } else if ("2".equals(type)) {
            if (lastAnswerDate <= bizTime) {
                try {
                    json.put("lastAnswerIndex", questionId);
                    json.put("lastAnswerDate", bizTime);
                } catch (Exception e) {
                    LogUtil.info(TAG, "服务端离线投放答卷疲劳度更新，数据处理失败");
                }
            } else {
                return;
            }
        }
        ColumbusWorkThread.runTask(new Runnable() {
            @Override
            public void run() {
                sQuestionProcessResolver.saveLocalInfo(json.toString());
            }
        });
    }

}
