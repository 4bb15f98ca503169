package com.alipay.mobile.rapidsurvey.question;

import com.alipay.mobile.columbus.adapter.ConfigChangeListener;
import com.alipay.mobile.columbus.common.LogUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Keeps the questionnaire in step with its configs: a new total switch is parsed again (or the CDN
 * main file read again when CDN data is on), new extra config is read again.
 */
public class QuestionConfigChangeListener implements ConfigChangeListener {
    public static final String TAG = "[Questionnaire]ConfigChange";

    @Override
    public List<String> getKeys() {
        return Arrays.asList("questionnaire_total_switch", "questionnaire_ext_config");
    }

    @Override
    public void onConfigChange(String key, String value) {
        LogUtil.info(TAG, "config changed: " + key);
        if ("questionnaire_total_switch".equals(key)) {
            Questionnaire questionnaire = Questionnaire.getInstance();
            if (questionnaire.enableCDNQuestionData) {
                questionnaire.reparseMainCDNData();
            } else {
                questionnaire.reparse();
            }
        } else if ("questionnaire_ext_config".equals(key)) {
            Questionnaire.parseExtConfig();
        }
    }
}
