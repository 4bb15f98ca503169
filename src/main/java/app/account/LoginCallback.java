/*
 * Login listener whose callbacks all do nothing; isOneShot just returns the public succeeded flag,
 * which stays false until outside code sets it.
 */
package app.account;

import app.login.listener.LoginListener;

public class LoginCallback implements LoginListener {
    public boolean succeeded = false;
    
    @Override
    public boolean isOneShot() {
        return succeeded;
    }
    
    @Override
    public void cancel() {
    }

    @Override
    public void onUnknown() {
    }

    @Override
    public void success() {
    }

    @Override
    public void onFail() {
    }
}
