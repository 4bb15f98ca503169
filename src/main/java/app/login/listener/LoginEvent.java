/*
 * Carries one login status as the payload posted on the EventBus.
 */
package app.login.listener;

import com.alibaba.wireless.lst.platform.login.user.LoginStatus;

public class LoginEvent {
    public LoginStatus status;

    public LoginEvent(LoginStatus status) {
        this.status = status;
    }
}
