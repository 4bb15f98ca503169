package com.alipay.mobile.rapidsurvey.api;

/**
 * How the survey logic reaches its configs and stored state in the process it runs in: the main
 * process reads them directly, a lite process asks the main one.
 */
public interface QuestionProcessResolver {
    boolean exclusiveCheck(String questionId);

    void save(String questionId, int action);

    String getConfig(String key);

    String getLocalInfo();

    void onInit();

    void saveLocalInfo(String content);

    void onNewInstance();
}
