/*
 * Registers an application-level broadcast receiver for compute-complete intents and routes each
 * payload by the intent's data scheme. The payload arrives as a serializable HashMap extra.
 * Depending on the scheme, it is reported as a tracking event, relayed as a local broadcast,
 * posted on an event bus channel, turned into a survey request, or handed to LocalPushManager. The
 * static dispatch helpers only forward to the matching instance method. Any exception while
 * handling a payload is caught and sent as a tracking hit with its stack trace.
 */
package dai.runtime;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PatternMatcher;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.columbus.ColumbusService;
import com.alipay.mobile.rapidsurvey.RapidSurveyCallback;
import com.alipay.mobile.rapidsurvey.RapidSurveyResult;

import app.util2.CollectionUtils;
import app.event2.EventBus2;
import app.log.Logger2;
import app.config.orange2.UoneSwitch;
import app.sdk.SdkContext2;
import app.tracking2.PageTracker;
import app.util3.ActivityTracker;

import java.util.HashMap;

public class DaiBroadcastReceiver {

    public static DaiBroadcastReceiver instance;

    public static DaiBroadcastReceiver getInstance() {
        if (instance == null) {
            instance = new DaiBroadcastReceiver();
        }
        return instance;
    }

    /**
     * Each call registers one more receiver, so calling init twice would handle every broadcast
     * twice; call it once per process.
     */
    public void init(Application application) {
        registerReceiver(application);
    }

    public final void registerReceiver(Application application) {
        // The filter matches only this action combined with one of the listed data schemes. On
        // KitKat and later, the scheme-specific part must also equal the literal string given, so
        // a sender's intent data must take the form scheme:that-string.
        IntentFilter intentFilter = new IntentFilter("com.tmall.android.dai.intent.action.COMPUTE_COMPLETE");
        intentFilter.addDataScheme("DAI_Evnelor");
        intentFilter.addDataScheme("DAI_YOYO");
        intentFilter.addDataScheme("DAI_lst_yoyo_click_close");
        intentFilter.addDataScheme("DAI_LSTUONE");
        intentFilter.addDataScheme("DAI_message_channel");
        intentFilter.addDataScheme("DAI_LocalPush");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intentFilter.addDataSchemeSpecificPart("com.tmall.android.dai", PatternMatcher.PATTERN_LITERAL);
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // The payload is cast to a HashMap; a different serializable type throws
                    // ClassCastException, which the catch below reports.
                    HashMap<String, Object> response = (HashMap<String, Object>) intent.getSerializableExtra("com.tmall.android.dai.intent.extra.OUTPUT_DATA");
                    // Payloads that CollectionUtils treats as empty are ignored before the scheme
                    // is even read.
                    if (!CollectionUtils.isEmptyMap(response)) {
                        String scheme = intent.getScheme();
                        if ("DAI_YOYO".equals(scheme)) {
                            dispatchReceive(DaiBroadcastReceiver.this, application, response);
                        } else if ("DAI_Evnelor".equals(scheme)) {
                            dispatchEvneLor(DaiBroadcastReceiver.this, application, response);
                        } else if ("DAI_lst_yoyo_click_close".equals(scheme)) {
                            // A missing messageId becomes the text null, giving the channel
                            // lst_yoyo_click_closenull; with messageId 42 the close signal goes to
                            // lst_yoyo_click_close42 and reaches only listeners for that message.
                            String messageId = String.valueOf(response.get("messageId"));
                            EventBus2.channel("lst_yoyo_click_close" + messageId).post(Object.class, "close");
                        } else if ("DAI_message_channel".equals(scheme)) {
                            dispatchMessage(DaiBroadcastReceiver.this, response);
                        } else if ("DAI_LSTUONE".equals(scheme)) {
                            dispatchSurvey(DaiBroadcastReceiver.this, context, response);
                        } else if ("DAI_LocalPush".equals(scheme)) {
                            LocalPushManager.getInstance().handleLocalPush(response);
                        }
                    }
                } catch (Exception e) {
                    // Failures in any branch, including a wrong payload type, end here and are
                    // reported with the stack trace instead of being rethrown.
                    PageTracker.HitBuilder builder = PageTracker.newCustomHit("DAI");
                    builder.setControl("DAI_Popup_error");
                    builder.putProperty("stacktrace", Logger2.stackTraceOf(e));
                    builder.send2();
                }
            }
        };
        // From Android O the receiver is registered as not exported, so other apps' broadcasts are
        // not delivered to it; older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            application.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(receiver, intentFilter);
        }
    }

    public final void sendEvneLorBroadcast(Application application, HashMap<String, Object> extra) {
        // Relays the payload in-process through LocalBroadcastManager. Both extras are
        // stringified, so a missing key arrives as the text null.
        Intent intent = new Intent("com.alibaba.evnelor.EvneLor.action.POP");
        intent.putExtra("event", String.valueOf(extra.get("event")));
        intent.putExtra("param", String.valueOf(extra.get("param")));
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }


    public final void reportReceive(Application application, HashMap<String, Object> extra) {
        // The extras value is stringified and parsed as a JSON object, then reported as a
        // DAI_Receive event with the current page.
        JSONObject jsonObject = JSON.parseObject(String.valueOf(extra.get("extras")));
        SdkContext2.getInstance().reportEventWithPage(jsonObject, "DAI_Receive");
    }

    /**
     * These static helpers only forward to the instance method they name, letting the anonymous
     * receiver and survey callbacks reach it.
     */
    public static void dispatchEvneLor(DaiBroadcastReceiver instance, Application application, HashMap<String, Object> response) {
        instance.sendEvneLorBroadcast(application, response);
    }

    public static void dispatchReceive(DaiBroadcastReceiver instance, Application application, HashMap<String, Object> response) {
        instance.reportReceive(application, response);
    }

    public static void dispatchMessage(DaiBroadcastReceiver instance, HashMap<String, Object> response) {
        instance.handleMessageChannel(response);
    }

    public static void dispatchSurvey(DaiBroadcastReceiver instance, Context context, HashMap<String, Object> response) {
        instance.requestSurvey(context, response);
    }

    public static void dispatchSurveyResult(DaiBroadcastReceiver instance, RapidSurveyResult result) {
        instance.reportSurveyResult(result);
    }

    public final void requestSurvey(Context context, HashMap params) {
        // Nothing is requested while the switch is off, or when question_id is missing or empty.
        if (!UoneSwitch.isUoneSwitchOn()) {
            return;
        }
        Object questionIdObj = params.get("question_id");
        String questionId = questionIdObj != null ? questionIdObj.toString() : null;
        if (!TextUtils.isEmpty(questionId)) {
            // The survey needs an Activity. When the broadcast context is not one, the top tracked
            // activity is used, and the request is dropped if there is none.
            if (context instanceof Activity) {
                ColumbusService.getInstance().requestQuestion(questionId, (Activity) context, params, new RapidSurveyCallback() {
                    @Override
                    public void onResult(RapidSurveyResult result) {
                        // The outcome goes to reportSurveyResult and becomes a questionnaireAction
                        // hit.
                        dispatchSurveyResult(DaiBroadcastReceiver.this, result);
                    }
                });
            } else {
                Activity activity = ActivityTracker.getInstance().getTopActivity();
                if (activity != null) {
                    ColumbusService.getInstance().requestQuestion(questionId, activity, params, new RapidSurveyCallback() {
                        @Override
                        public void onResult(RapidSurveyResult result) {
                            dispatchSurveyResult(DaiBroadcastReceiver.this, result);
                        }
                    });
                }
            }
        }
    }

    public final void reportSurveyResult(RapidSurveyResult result) {
        // A null result sends nothing; otherwise the result code and survey id are reported as
        // strings.
        if (result != null) {
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("UONEWithWalle");
            builder.setControl("questionnaireAction");
            builder.putProperty("resultCode", String.valueOf(result.code));
            builder.putProperty("question_id", String.valueOf(result.surveyId));
            builder.send2();
        }
    }

    // Publishes the message data on the channel of its action
    public final void handleMessageChannel(HashMap<String, Object> response) {
        try {
            // A missing action yields the channel suffix null. Data that is not a HashMap throws
            // ClassCastException, which is swallowed, so the payload is dropped silently.
            String action = String.valueOf(response.get("action"));
            HashMap<String, Object> data = (HashMap<String, Object>) response.get("data");
            EventBus2.channel("DAI_message_channel" + action).post(HashMap.class, data);
        } catch (Exception ignored) {
        }
    }
}
