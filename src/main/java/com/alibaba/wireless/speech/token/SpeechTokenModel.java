/*
 * Holds a speech token and its expiry time, both stored as strings.
 */
package com.alibaba.wireless.speech.token;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class SpeechTokenModel {

    public String token;

    public String expireTime;
}
