package com.alipay.antuxsys.mobilerpc;

import com.alipay.antuxsys.mobilerpc.request.sdk.JudgeShowSdkQuestRequestPB;
import com.alipay.antuxsys.mobilerpc.request.sdk.ReportSdkBehaviorRequestPB;
import com.alipay.antuxsys.mobilerpc.result.sdk.JudgeShowSdkQuestResultPB;
import com.alipay.antuxsys.mobilerpc.result.sdk.ReportSdkBehaviorResultPB;

/**
 * Survey RPC of the SDK: may a survey show, and the report of what the user did with it.
 */
public interface QuestionnaireSdkFacade {
    JudgeShowSdkQuestResultPB judgeShowSdkQuest(JudgeShowSdkQuestRequestPB request);

    ReportSdkBehaviorResultPB reportSdkBehavior(ReportSdkBehaviorRequestPB request);
}
