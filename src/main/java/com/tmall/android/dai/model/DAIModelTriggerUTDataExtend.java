package com.tmall.android.dai.model;

import com.tmall.android.dai.internal.config.Config;

/**
 * UT trigger data from a config trigger's extended match rule.
 */
public class DAIModelTriggerUTDataExtend extends DAIModelTriggerUTBaseData {

    public DAIModelTriggerUTDataExtend(Config.ModelTriggerMatchRuleForUT rule) {
        eventId = rule.eventId;
        pageName = rule.pageName;
        arg1 = rule.arg1;
        arg2 = rule.arg2;
        arg3 = rule.arg3;
    }
}
