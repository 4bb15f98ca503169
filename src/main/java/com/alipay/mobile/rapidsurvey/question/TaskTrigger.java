/*
 * Listens to behavior events and tries to fire auto-triggered questions for the page, tab or URL
 * that each event names. The constructor registers five event actions with an EventFilter,
 * startMonitorTrigger adds the singleton to BehaviorEngine, and onEvent dispatches: activity
 * creation and launcher tab events go to triggerByView, keyed by class or tab name, while H5 and
 * tiny app loads go to triggerByUrl. Both look candidates up in Questionnaire.autoQuestions, a map
 * from key to a TreeMap of AutoQuestion, and stop at the first question whose trigger returns
 * true. url2KeyMap remembers URL-to-key prefix matches across events.
 */
package com.alipay.mobile.rapidsurvey.question;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.mobile.columbus.common.CommonResolver;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.autoquestion.AbstractPageTask;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEngine;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorTask;
import com.alipay.mobile.rapidsurvey.behavior.EventFilter;
import com.alipay.mobile.rapidsurvey.behaviorquestion.BehaviorQuestion;
import com.alipay.mobile.rapidsurvey.experience.ExperienceQuestion;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * 体验监测任务
 */
public class TaskTrigger implements BehaviorTask{
    public static final String TAG = "[Questionnaire]TaskTrigger";

    public static volatile TaskTrigger sInstance;

    public EventFilter mEventFilter;

    public AbstractPageTask mLastTabTask;

    /**
     * Maps a loaded URL to the autoQuestions key it matched, so later loads of the same URL skip
     * the prefix scan; an entry is added only when a key was found.
     */
    public HashMap<String, String> url2KeyMap = new HashMap<String, String>();

    public TaskTrigger() {
        mEventFilter = new EventFilter();
        mEventFilter.addEvent("android.app.Activity.onCreate(Bundle savedInstanceState)");
        mEventFilter.addEvent("com.alipay.mobile.nebula.openUrl");
        mEventFilter.addEvent("com.alipay.mobile.nebula.openTinyApp");
        mEventFilter.addEvent("com.alipay.mobile.LAUNCHER_TAB_CHANGED");
        mEventFilter.addEvent("com.alipay.mobile.LAUNCHER_TAB_RESUME");
    }

    /**
     * Double-checked creation; sInstance is volatile, so a fully constructed instance is published
     * to every thread.
     */
    public static TaskTrigger getsInstance() {
        if(sInstance == null) {
            synchronized (TaskTrigger.class) {
                if(sInstance == null) {
                    sInstance = new TaskTrigger();
                }
            }
        }
        return sInstance;
    }

    public HashSet<AutoQuestion> mTriggerdAutoQuestions = new HashSet<AutoQuestion>();

    @Override
    public EventFilter getEventFilter() {
        return mEventFilter;
    }

    @Override
    public boolean onEvent(BehaviorEvent event) {
        // Actions are compared as exact strings, which must equal those registered in the
        // constructor.
        if("android.app.Activity.onCreate(Bundle savedInstanceState)".equals(event.action)) {
            LogUtil.info(TAG, "收到activity创建事件：" + event);
            if (event.activity instanceof Activity) {
                // The activity's fully qualified class name is the autoQuestions key.
                triggerByView(event.activity.getClass().getName(),event.activity,false);
            }
        } else if("com.alipay.mobile.LAUNCHER_TAB_CHANGED".equals(event.action)){
            LogUtil.info(TAG, "收到tab切换事件:" + event);
            // Tab events carry the tab name in event.value and use the current top activity for
            // display.
            triggerByView(event.value, CommonResolver.getTopActivity(),false);
        } else if("com.alipay.mobile.LAUNCHER_TAB_RESUME".equals(event.action)){
            LogUtil.info(TAG, "收到tab声明周期事件:" + event);
            triggerByView(event.value, CommonResolver.getTopActivity(),false);
        } else if("com.alipay.mobile.nebula.openUrl".equals(event.action)){
            LogUtil.info(TAG, "收到h5加载事件:" + event);
            triggerByUrl(event.value, false);
        } else if("com.alipay.mobile.nebula.openTinyApp".equals(event.action)){
            LogUtil.info(TAG, "收到小程序加载事件:" + event);
            triggerByUrl(event.value, true);
        }
        // Returns false for every event, whatever was triggered.
        return false;
    }

    public void stopMonitorTrigger() {

    }

    private void triggerByView(String name, Activity activity ,boolean isTinyApp) {
        // Candidates are tried in the TreeMap's key order until one trigger succeeds.
        TreeMap<String, AutoQuestion> questions = Questionnaire.getInstance().autoQuestions.get(name);
        if (questions != null && !questions.isEmpty()) {
            for (AutoQuestion question : questions.values()) {
                // Set before each trigger call; the view path always passes false.
                question.isTinyApp = isTinyApp;
                if (question.trigger(name, activity)) {
                    LogUtil.info(TAG, name + "成功触发任务");
                    break;
                }
            }
        }
    }

    public boolean startMonitorTrigger() {
        LogUtil.info(TAG, "开始体验监测任务监控");
        BehaviorEngine.getInstance().addTask(this);
        return true;
    }

    private void triggerByUrl(String url, boolean isTinyApp) {
        LogUtil.info(TAG,"当前加载的url:" + url);

        // An empty URL ends H5 handling, but a tiny app event goes on because the NPS lookup below
        // uses the running app id instead.
        if(TextUtils.isEmpty(url) && !isTinyApp) {
            return;
        }

        String key = url2KeyMap.get(url);

        // 小程序事件可能不带url
        if (TextUtils.isEmpty(key) && url != null) {
            // The first key that is a prefix of the URL wins, e.g. "/pay/result?id=7" matches a
            // key "/pay/result"; with several matching keys, the map's iteration order decides.
            Iterator<String> iterator = Questionnaire.getInstance().autoQuestions.keySet().iterator();
            while (iterator.hasNext()) {
                String classKey = iterator.next();

                if (url.startsWith(classKey)) {
                    key = classKey;
                    break;
                }

            }
        }

        TreeMap<String,AutoQuestion> questions = null;
        if (!TextUtils.isEmpty(key)) {
            url2KeyMap.put(url, key);
            questions = Questionnaire.getInstance().autoQuestions.get(key);
        }

        String appId;
        //NPS tiny app
        if(isTinyApp) {
            appId = CommonResolver.getTopRunningAppId();
            List<BehaviorQuestion> naps = Questionnaire.getInstance().getNpsQuestionsByAppId(appId);

            if(naps != null && naps.size() > 0) {
                boolean triggerd = false;
                AutoQuestion question;
                for(BehaviorQuestion nap : naps) {
                    question = nap;
                    List<String> appIds = question.mTargetAppIds;
                    // The running app id must also appear in the question's own mTargetAppIds
                    // list, or the question is skipped.
                    if(appIds == null || !appIds.contains(appId)) {
                        continue;
                    }
                    question.isTinyApp = isTinyApp;
                    if(question.trigger(appId, CommonResolver.getTopActivity())) {
                        triggerd = true;
                        LogUtil.info(TAG, "成功触发NPS任务:" + appId);
                        break;
                    }
                }

                if(triggerd) return;
            }
        }

        if (null != questions && !questions.isEmpty()){
            for (AutoQuestion question : questions.values()) {
                // ExperienceQuestion receives the URL without a page check; other questions fire
                // only when their mTargetPage matches the URL.
                if(question instanceof ExperienceQuestion) {
                    ExperienceQuestion experienceQuestion = (ExperienceQuestion) question;
                    question.isTinyApp = isTinyApp;
                    if(experienceQuestion.trigger(url, CommonResolver.getTopActivity())) {
                        break;
                    }
                } else {
                    Page targetPage = question.mTargetPage;
                    if(targetPage != null && targetPage.match(url)) {
                        question.isTinyApp = isTinyApp;
                        if(question.trigger(url, CommonResolver.getTopActivity())) {
                            LogUtil.info(TAG, "成功触发任务:" + url);
                            break;
                        }
                    }
                }
            }
        }

    }

}
