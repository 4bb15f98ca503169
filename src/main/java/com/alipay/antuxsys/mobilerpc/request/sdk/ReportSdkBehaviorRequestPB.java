package com.alipay.antuxsys.mobilerpc.request.sdk;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Reports one survey behaviour (shown, accepted, closed ...) of a user on a page.
 */
public final class ReportSdkBehaviorRequestPB extends Message {

    @ProtoField(tag = 1, type = Datatype.STRING)
    public String uuid;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public String collectionUuid;

    @ProtoField(tag = 3, type = Datatype.STRING)
    public String behavior;

    @ProtoField(tag = 4, type = Datatype.STRING)
    public String pageId;

    @ProtoField(tag = 5, type = Datatype.STRING)
    public String elementId;

    @ProtoField(tag = 6, type = Datatype.STRING)
    public String extInfo;

    @ProtoField(tag = 7, type = Datatype.STRING)
    public String userId;

    @ProtoField(tag = 8, type = Datatype.STRING)
    public String deviceId;

    @ProtoField(tag = 9, type = Datatype.STRING)
    public String appVersion;

    @ProtoField(tag = 10, type = Datatype.STRING)
    public String sdkVersion;

    @ProtoField(tag = 11, type = Datatype.STRING)
    public String platform;
}
