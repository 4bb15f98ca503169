package com.taobao.taolive.sdk.model.message;

/** A program (room switch) message; it is passed on only while it is in time. */
public class TBTVProgramMessage {
    public boolean inTime;
}
