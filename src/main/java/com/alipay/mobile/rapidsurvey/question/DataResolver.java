/*
 * Stores survey state in private SharedPreferences and decides whether a questionnaire may be
 * shown under its fatigue rules. getString and putString hash each key with SurveyUtil.md5Encrypt
 * and can pass the value through EncryptResolver, while the user-scoped variants prefix the key
 * with the user id before hashing. exclusiveCheck reads and changes the shared Questionnaire
 * singleton: it clears expired answer and invite markers and closes questions whose exclusive
 * window has lapsed. getLocalInfo, saveLocalInfo and isInCoolDownTime share one file and key and
 * pick user or device scope from the current user id, and clearFatigue wipes that file.
 */
package com.alipay.mobile.rapidsurvey.question;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.mobile.columbus.ColumbusService;
import com.alipay.mobile.columbus.common.ConfigResolver;
import com.alipay.mobile.columbus.common.EncryptResolver;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.SurveyUtil;

import java.util.Calendar;

import org.json.JSONObject;

public class DataResolver {
    public static final String TAG = "[Questionnaire]DataResolver";

    /**
     * Returns "" for an empty key or when anything throws, and with encrypt false also for a
     * missing entry, so callers cannot tell absence from failure.
     */
    public static String getString(String spName, String key, boolean encrypt) {
        String value = "";
        try {
            SharedPreferences sharedPreferences = ColumbusService.getInstance().getContext()
                    .getSharedPreferences(spName, Context.MODE_PRIVATE);
            if (sharedPreferences != null && !TextUtils.isEmpty(key)) {
                // The stored key is the hashed form, so reads only find entries that putString
                // wrote with the same raw key.
                key = SurveyUtil.md5Encrypt(key);
                value = sharedPreferences.getString(key, value);
                if (encrypt) {
                    value = EncryptResolver.decrypt(value);
                }
            }
        } catch (Exception e) {
            LogUtil.warn(TAG, e);
            // If decrypt throws, value still holds the stored ciphertext; resetting it keeps that
            // from reaching callers as if it were plain text.
            value = "";
        }

        return value;
    }

    /**
     * Writes synchronously with commit() and returns its result, so true means the write was
     * persisted; an empty key or any exception gives false.
     */
    public static boolean putString(String spName, String key, String value, boolean encrypt) {
        boolean success = false;
        try {
            SharedPreferences sharedPreferences = ColumbusService.getInstance().getContext()
                    .getSharedPreferences(spName, Context.MODE_PRIVATE);
            if (sharedPreferences != null && !TextUtils.isEmpty(key)) {
                key = SurveyUtil.md5Encrypt(key);
                if (encrypt) {
                    value = EncryptResolver.encrypt(value);
                }
                success = sharedPreferences.edit().putString(key, value).commit();
            }
        } catch (Exception e) {
            LogUtil.warn(TAG, e);
        }

        return success;
    }

    /**
     * Scopes a key by plain concatenation, e.g. user "u1" and key "k" read the entry for
     * md5("u1k"); with no user id it returns "" instead of falling back to the device-wide entry.
     */
    public static String getStringWithUserId(String userId, String spName, String key, boolean encrypt) {
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        return getString(spName, userId + key, encrypt);
    }

    /**
     * Uses the same scoping as getStringWithUserId; an empty userId returns false without writing.
     */
    public static boolean putStringWithUserId(String userId, String spName, String key, String value, boolean encrypt) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        return putString(spName, userId + key, value, encrypt);
    }

    /**
     * A null question fails. fatigueRule "0" compares impression counts only and skips every date
     * check, e.g. impresions 2 with maxImpressions 3 passes, 3 with 3 fails. Rule "1" takes the
     * cooldown and duration days from the question, and any other value uses the
     * questionnaire-wide defaults.
     */
    public static boolean exclusiveCheck(Question question) {
        if (question == null) {
            return false;
        }
        int fatigueRule = 0;
        if ("0".equals(question.fatigueRule)) {
            LogUtil.info(TAG, "使用豁免疲劳度规则，maxImpressions = " + question.maxImpressions + "impresions = " + question.impresions);
            // 先检查展现次数
            return question.impresions < question.maxImpressions;
        } else if ("1".equals(question.fatigueRule)) {
            LogUtil.info(TAG, "使用体验监测疲劳度规则，cooldownDayCnt = " + question.cooldownDayCnt + "durationDayCnt = " + question.durationDayCnt);
            fatigueRule = 1;
        }

        Questionnaire questionnaire = Questionnaire.getInstance();
        // 答卷“冷却期”检查
        if (questionnaire.lastAnswerDate > 0) {
            // Answer cooldown comes first: while a last answer date is set, the invite window is
            // not checked. Example: an answer at day D with 30 cooldown days blocks every question
            // until D+30 at the same time of day.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(questionnaire.lastAnswerDate);
            LogUtil.info(TAG, "上次答卷[" + questionnaire.lastAnswerIndex + "]日期:" + calendar.getTime());
            calendar.add(Calendar.DATE, fatigueRule != 0 ? question.cooldownDayCnt : questionnaire.cooldownDayCnt);
            if (System.currentTimeMillis() >= calendar.getTimeInMillis()) {
                // Once cooldown has passed, the answer marker is cleared in the singleton; this
                // call returns true without checking the invite window, and later calls reach the
                // invite check instead.
                questionnaire.lastAnswerIndex = null;
                questionnaire.lastAnswerDate = 0;
                LogUtil.info(TAG, "上次答卷已经超过" + questionnaire.cooldownDayCnt + "天，可以展示问卷");
            } else {
                return false;
            }
        } else if (!TextUtils.isEmpty(questionnaire.lastInviteIndex) && questionnaire.lastInviteDate > 0) {
            // 邀请“独占期”检查
            Calendar calendar = Calendar.getInstance();
            // During the window after an invite, only the question with the same questionId may
            // show and every other question is refused.
            calendar.setTimeInMillis(questionnaire.lastInviteDate);
            LogUtil.info(TAG, "上次展示问卷[" + questionnaire.lastInviteIndex + "]，日期:" + calendar.getTime());
            calendar.add(Calendar.DATE, fatigueRule != 0 ? question.durationDayCnt : questionnaire.durationDayCnt);
            if (System.currentTimeMillis() < calendar.getTimeInMillis()) {
                if (questionnaire.lastInviteIndex.equals(question.questionId)) {
                    LogUtil.info(TAG, questionnaire.lastInviteIndex + "的独占期未到期，相同问卷，可展示");
                    return true;
                } else {
                    LogUtil.info(TAG, questionnaire.lastInviteIndex + "的独占期未到期，不同问卷，不可展示");
                    return false;
                }
            } else {
                // After the window, the invited question itself expires: it is closed and refused,
                // while a different question passes once the stale invite is closed and its marker
                // cleared.
                if (questionnaire.lastInviteIndex.equals(question.questionId)) {
                    LogUtil.info(TAG, questionnaire.lastInviteIndex + "的独占期已到期，相同问卷，失效");
                    question.onClose();
                    questionnaire.lastInviteIndex = null;
                    questionnaire.lastInviteDate = 0;
                    return false;
                } else {
                    LogUtil.info(TAG, questionnaire.lastInviteIndex + "的独占期已到期，不同问卷，可展示");
                    // The earlier invited question may be absent from the map, so it is closed
                    // only when found.
                    Question item = questionnaire.questions.get(questionnaire.lastInviteIndex);
                    if (item != null) {
                        item.onClose();
                    }
                    questionnaire.lastInviteIndex = null;
                    questionnaire.lastInviteDate = 0;
                }
            }
        }

        // Reached when no marker is set, or after an expired marker was cleared.
        return true;
    }

    /**
     * An unknown questionIndex resolves to null and so fails the check.
     */
    public static boolean exclusiveCheck(String questionIndex) {
        Question question = Questionnaire.getInstance().getQuestion(questionIndex);
        return exclusiveCheck(question);
    }

    /**
     * type 1, 2 and 3 call onImpresion, onAnswer and onClose; other values do nothing, an unknown
     * questionIndex returns early, and exceptions from the callbacks are logged rather than
     * thrown.
     */
    public static void save(String questionIndex, int type) {
        Question question = Questionnaire.getInstance().getQuestion(questionIndex);
        if (question == null) {
            return;
        }

        try {
            switch (type) {
                case 1:
                    question.onImpresion();
                    break;
                case 2:
                    question.onAnswer();
                    break;
                case 3:
                    question.onClose();
                    break;
            }
        } catch (Exception e) {
            LogUtil.warn(TAG, e);
        }
    }

    public static String getConfig(String key) {
        return ConfigResolver.getConfig(key);
    }

    /**
     * Reads the encrypted blob written by saveLocalInfo, from the user-scoped entry when a user id
     * exists, otherwise from the device-wide entry; because the user key has the id prefixed, the
     * two scopes never share an entry.
     */
    public static String getLocalInfo() {
        String userId = SurveyUtil.getCurrentUserId();
        String result = "";
        if (TextUtils.isEmpty(userId)) {
            LogUtil.info(TAG, "getLocalInfo-无登录uid，按照设备维度获取");
            result = getString("questionnaire_total_switch", "questionnaire_total_switch", true);
        } else {
            LogUtil.info(TAG, "按照用户维度获取,uid:"+userId);
            result = getStringWithUserId(userId,"questionnaire_total_switch", "questionnaire_total_switch", true);
        }
        return result;
    }

    // 上次答卷后 90 天内视为冷却期
    public static boolean isInCoolDownTime() {
        // The 90 days are fixed here and unrelated to the day counts used by exclusiveCheck. An
        // empty or unparsable blob, or a lastAnswerDate that is absent or zero (optLong yields 0),
        // counts as not in cooldown.
        String localInfo = getLocalInfo();
        if (!TextUtils.isEmpty(localInfo)) {
            try {
                JSONObject info = new JSONObject(localInfo);
                String lastAnswerIndex = info.optString("lastAnswerIndex");
                long lastAnswerDate = info.optLong("lastAnswerDate");
                if (lastAnswerDate > 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(lastAnswerDate);
                    LogUtil.info(TAG, "上次答卷[" + lastAnswerIndex + "]日期:" + calendar.getTime());
                    calendar.add(Calendar.DATE, 90);
                    if (System.currentTimeMillis() < calendar.getTimeInMillis()) {
                        return true;
                    }
                }
            } catch (Exception e) {
                LogUtil.warn(TAG, "启动获取用户冷却期失败");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Stores info encrypted under the same scoped key that getLocalInfo reads, replacing any
     * earlier blob; the result of the write is ignored.
     */
    public static void saveLocalInfo(String info) {
        String userId = SurveyUtil.getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            LogUtil.info(TAG, "saveLocalInfo-无登录uid，按照设备维度保存");
            DataResolver.putString("questionnaire_total_switch", "questionnaire_total_switch", info, true);
        } else {
            LogUtil.info(TAG, "按照用户维度保存,uid:"+userId+",info:" + info);
            DataResolver.putStringWithUserId(userId,"questionnaire_total_switch", "questionnaire_total_switch", info, true);
        }
    }

    /**
     * Clears every entry in that preferences file at once, for all users and the device scope
     * alike; apply() writes asynchronously, so the call returns before the data reaches disk.
     */
    public static void clearFatigue(){
        Context context = ColumbusService.getInstance().getContext();
        // 清理答卷疲劳度
        SharedPreferences tSharedPreferences = context.getSharedPreferences("questionnaire_total_switch", Context.MODE_PRIVATE);
        if (tSharedPreferences != null) {
            tSharedPreferences.edit().clear().apply();
        }
    }
}
