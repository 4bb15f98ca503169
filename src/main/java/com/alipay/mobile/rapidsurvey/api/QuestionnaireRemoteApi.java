package com.alipay.mobile.rapidsurvey.api;

/**
 * What the main process's survey service answers to other processes (through the IPC resolver).
 */
public interface QuestionnaireRemoteApi {
    boolean exclusiveCheck(String questionId);

    String getConfig(String questionId);

    String getLiteProcessQuestionConfigs();

    String getLocalInfo();

    void npsRequest(String appId, String appName, String questionId, int action);

    void request(String questionId, int action);

    void save(String questionId, int inviteType);
}
