// Stand-in for the login SDK's API facade (com.taobao.login4android.api.Login): the same session as
// com.taobao.login4android.Login.
package com.taobao.login4android.api;

public class Login {

    public static String getUserId() {
        return com.taobao.login4android.Login.getUserId();
    }
}
