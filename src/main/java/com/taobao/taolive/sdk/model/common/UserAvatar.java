package com.taobao.taolive.sdk.model.common;

/** A viewer who joined the room: user id, nick and head image. */
public class UserAvatar {
    public long id;
    public String name;
    public String headImg;
}
