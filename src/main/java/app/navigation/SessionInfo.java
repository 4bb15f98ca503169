/*
 * Holds the session's token, device id, nick and login flag in one process-wide object.
 * getInstance creates it on first call without locking, and the fields are plain, unsynchronized
 * values behind simple accessors.
 */
package app.navigation;

public class SessionInfo {

    public static SessionInfo instance;

    public String deviceId;

    /**
     * Stays false until setLoggedIn is called.
     */
    public boolean loggedIn = false;

    public String nick;

    public String token;

    public static SessionInfo getInstance() {
        if (instance == null) {
            instance = new SessionInfo();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
