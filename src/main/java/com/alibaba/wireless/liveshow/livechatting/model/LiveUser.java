/*
 * Plain data holder pairing a user's display name with an avatar.
 */
package com.alibaba.wireless.liveshow.livechatting.model;

public class LiveUser {
    public String name;
    public String avatar;
}
