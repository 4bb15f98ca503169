package com.alipay.antuxsys.mobilerpc.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * One survey's config as the server sends it: its uuid, the collection it belongs to and the config value.
 */
public final class QuestionInfoPB extends Message {

    @ProtoField(tag = 1, type = Datatype.STRING)
    public String uuid;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public String collectionUuid;

    @ProtoField(tag = 3, type = Datatype.STRING)
    public String value;
}
