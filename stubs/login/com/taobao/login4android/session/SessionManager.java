// Stand-in for the Taobao sign-in SDK (com.taobao.login4android.session.SessionManager): the signed-in session (user id, nick, sid); none until a sign-in.
package com.taobao.login4android.session;

import android.content.Context;

public class SessionManager {
    private static SessionManager instance;
    private volatile String userId;
    private volatile String nick;
    private volatile String sid;

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public boolean checkSessionValid() {
        return sid != null && userId != null;
    }

    public String getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public String getSid() {
        return sid;
    }

    public void setSession(String userId, String nick, String sid) {
        this.userId = userId;
        this.nick = nick;
        this.sid = sid;
    }

    public void clearSession() {
        setSession(null, null, null);
    }
}
