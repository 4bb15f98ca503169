package com.taobao.message.datasdk.facade.message.newmsgbody;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The message a text message quotes: the quoted message's type (t), its sender's id and its
 * content. It is kept in the text body under "qt" as a map of those three values.
 */
public class Quote implements Serializable {

    private int t;

    private String sender;

    private String cont;

    public Quote() {
    }

    public Quote(int t, String sender, String cont) {
        this.t = t;
        this.sender = sender;
        this.cont = cont;
    }

    public int getT() {
        return t;
    }

    public String getSender() {
        return sender;
    }

    public String getCont() {
        return cont;
    }

    /** A quote shows only with its type, its sender and some content. */
    public boolean checkIsValid() {
        return t != 0 && !TextUtils.isEmpty(sender) && !TextUtils.isEmpty(cont);
    }

    Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("t", t);
        map.put("sender", sender);
        map.put("cont", cont);
        return map;
    }

    static Quote fromMap(Map<String, Object> map) {
        return new Quote(BaseMsgBody.getInt(map, "t"), BaseMsgBody.getString(map, "sender"),
                BaseMsgBody.getString(map, "cont"));
    }

    @Override
    public String toString() {
        return "Quote{t=" + t + ", sender=" + sender + ", cont=" + cont + "}";
    }
}
