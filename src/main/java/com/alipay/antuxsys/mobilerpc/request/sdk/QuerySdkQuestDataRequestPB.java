package com.alipay.antuxsys.mobilerpc.request.sdk;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Asks the server for the SDK survey configs of this user and device.
 */
public final class QuerySdkQuestDataRequestPB extends Message {

    @ProtoField(tag = 1, type = Datatype.STRING)
    public String userId;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public String deviceId;

    @ProtoField(tag = 3, type = Datatype.STRING)
    public String appVersion;

    @ProtoField(tag = 4, type = Datatype.STRING)
    public String sdkVersion;

    @ProtoField(tag = 5, type = Datatype.STRING)
    public String platform;
}
