package com.alipay.antuxsys.mobilerpc;

import com.alipay.antuxsys.mobilerpc.request.JudgeShowQuestionnaireRequestPB;
import com.alipay.antuxsys.mobilerpc.result.JudgeShowQuestionnaireResultPB;

/**
 * Survey RPC of the app: does the user match a survey's audience.
 */
public interface QuestionnaireMobileFacade {
    JudgeShowQuestionnaireResultPB judgeShowQuestionnaire(JudgeShowQuestionnaireRequestPB request);
}
