package com.taobao.taolive.sdk.model;

/**
 * The task part of a media-platform "expTask" message: its type ("normal" for experience growth,
 * "level" for a level change).
 */
public class TaskStatusMsg {
    public String type;
}
