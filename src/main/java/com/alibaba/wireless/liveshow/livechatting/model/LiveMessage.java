/*
 * Plain data holder for one chat message's sender, user id, text and avatar.
 */
package com.alibaba.wireless.liveshow.livechatting.model;

import androidx.annotation.Keep;

@Keep
public class LiveMessage {
    public String from;
    public long userId;
    public String text;
    public String avatar;
}
