package com.taobao.taolive.sdk.model.message;

/** The system message that the live has ended ("endLiveVideo"). */
public class LiveEndMessage {
    public String type;
}
