/*
 * Holds the data of a robot message operation. Each of the five setX helpers stores its argument
 * in ext under a fixed key only when it is non-null, so a null argument leaves any earlier entry
 * under that key untouched.
 */
package com.taobao.message.uibiz.chat.kick.mtop;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据实体类
 */
public class RosefinchRobotMsgData implements Serializable {
    public static final long serialVersionUID = 2040946625548858367L;
    public String cvsId;
    /**
     * Created eagerly so the helper setters can put entries without first checking for a missing
     * map.
     */
    public Map<String, Object> ext = new HashMap<>();
    public int actionType;
    public String msgId;
    public long msgTime;
    public String senderNick;

    public void setMainAccountNick(Object object) {
        if(object!=null){
            this.ext.put("mainAccountNick", object);
        }
    }

    public void setMainAccountUid(Object object) {
        if(object!=null){
            this.ext.put("mainAccountUid", object);
        }
    }

    public void setReceiverNick(Object object) {
        if(object!=null) {
            this.ext.put("receiverNick", object);
        }
    }

    public void setSenderUid(Object object) {
        if(object!=null){
            this.ext.put("senderUid", object);
        }
    }

    public void setShopId(Object object) {
        if(object!=null){
            this.ext.put("shopId", object);
        }
    }
}
