// Stand-in for the Taobao share-password SDK (com.taobao.taopassword): generates a password for shared content.
// There is no password server: each password is made here and kept in memory, where
// TaoPasswordController reads it back.
package com.taobao.taopassword.generate;

import android.content.Context;

import com.taobao.taopassword.data.TPOutputData;
import com.taobao.taopassword.data.TPShareContent;
import com.taobao.taopassword.listener.TPShareHandler;
import com.taobao.taopassword.listener.TPShareListener;
import com.taobao.taopassword.type.TPAction;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TaoPasswordGenerate {
    private static final TaoPasswordGenerate INSTANCE = new TaoPasswordGenerate();
    private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
    /** Generated keys (without the ￥ marks) and their content. */
    public static final Map<String, TPShareContent> PASSWORDS = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static TaoPasswordGenerate instance() {
        return INSTANCE;
    }

    public void generateTaoPassword(Context context, TPShareContent content, TPAction action, TPShareListener listener) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 11; i++) {
            key.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        PASSWORDS.put(key.toString(), content);
        TPOutputData data = new TPOutputData();
        data.passwordKey = "￥" + key + "￥";
        data.passwordText = (content.text != null ? content.text : content.title != null ? content.title : "") + data.passwordKey;
        data.inputContent = content;
        if (listener != null) {
            listener.didPasswordRequestFinished(new TPShareHandler() {
            }, data);
        }
    }
}
