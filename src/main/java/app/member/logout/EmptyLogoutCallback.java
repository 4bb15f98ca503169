/*
 * Login listener whose callbacks for every outcome do nothing.
 */
package app.member.logout;

import android.content.Context;

import app.login.listener.LoginListener;

public class EmptyLogoutCallback implements LoginListener{
    public Context context;
    public EmptyLogoutCallback(Context context) {
        this.context = context;
    }

    @Override
    public void success() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void onFail() {

    }

    @Override
    public boolean isOneShot() {
        // Always reports true, marking this listener as one-shot to whatever holds it.
        return true;
    }

    @Override
    public void onUnknown() {

    }
}
