package com.alipay.antuxsys.mobilerpc;

import com.alipay.antuxsys.mobilerpc.request.sdk.QuerySdkQuestDataRequestPB;
import com.alipay.antuxsys.mobilerpc.result.sdk.QuerySdkQuestDataResultPB;

/**
 * Survey RPC of the configs: the survey switch and configs for this user and device.
 */
public interface QuestionnaireConfigFacade {
    QuerySdkQuestDataResultPB querySdkQuestData(QuerySdkQuestDataRequestPB request);
}
