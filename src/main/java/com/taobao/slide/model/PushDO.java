/*
 * Serializable push message with a text payload and an integer type; it is valid only when the
 * payload is non-null and non-empty, and the type is not checked.
 */
package com.taobao.slide.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 推送消息
 * 
 */
public class PushDO implements ValidDO,Serializable {

    public static final long serialVersionUID = -246732497229716223L;
    public String payload;
    public int type;

    /**
     * 消息内容不能为空
     */
    @Override
    public boolean isValid() {
        if(TextUtils.isEmpty(this.payload)){
            return false;
        }
        return true;
    }

}
