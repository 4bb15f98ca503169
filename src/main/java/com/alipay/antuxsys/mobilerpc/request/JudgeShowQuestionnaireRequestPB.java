package com.alipay.antuxsys.mobilerpc.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Asks the server whether the user matches the survey's audience (and the tiny app it is shown in).
 */
public final class JudgeShowQuestionnaireRequestPB extends Message {

    @ProtoField(tag = 1, type = Datatype.STRING)
    public String uuid;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public String tinnyAppId;

    @ProtoField(tag = 3, type = Datatype.STRING)
    public String tinnyAppName;
}
