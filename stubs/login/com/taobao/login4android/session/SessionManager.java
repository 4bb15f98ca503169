// Stand-in for the Taobao sign-in SDK (com.taobao.login4android.session.SessionManager): the signed-in session (user id, nick, sid, ecode, token, extra JSON); none until a sign-in.
package com.taobao.login4android.session;

import android.content.Context;

public class SessionManager {
    private static SessionManager instance;
    private volatile String userId;
    private volatile String nick;
    private volatile String sid;
    private volatile String ecode;
    private volatile String loginToken;
    private volatile String extJson;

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

    /** The account's user name; the sessions set here carry the nick as the name. */
    public String getUserName() {
        return nick;
    }

    public String getSid() {
        return sid;
    }

    public String getEcode() {
        return ecode;
    }

    public String getLoginToken() {
        return loginToken;
    }

    /** The session's extra JSON text (the 1688 member info under "1688ext"). */
    public String getExtJson() {
        return extJson;
    }

    /** For runs and tests: the session's ecode, login token and extra JSON. */
    public void setSessionExtras(String ecode, String loginToken, String extJson) {
        this.ecode = ecode;
        this.loginToken = loginToken;
        this.extJson = extJson;
    }

    public void setSession(String userId, String nick, String sid) {
        this.userId = userId;
        this.nick = nick;
        this.sid = sid;
    }

    public void clearSession() {
        setSession(null, null, null);
        setSessionExtras(null, null, null);
    }
}
