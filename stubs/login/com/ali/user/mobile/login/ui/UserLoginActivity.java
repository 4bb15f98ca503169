// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.login.ui.UserLoginActivity): the login page, opened for the
// "com.ali.user.sdk.login.OPEN" action; it shows the login fragment that the app set in
// AliUserLogin's appearance extensions, or the SDK's own.
package com.ali.user.mobile.login.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;

public class UserLoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.custom);
        setContentView(content);
        if (savedInstanceState == null) {
            LoginApprearanceExtensions ext = AliUserLogin.mAppreanceExtentions;
            Class<? extends AliUserLoginFragment> type = ext == null ? null : ext.getFullyCustomizeLoginFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.custom, newFragment(type, AliUserLoginFragment.class)).commitNow();
        }
    }

    /** The app's fragment type when it set one, else the SDK's own. */
    public static Fragment newFragment(Class<? extends Fragment> type, Class<? extends Fragment> fallback) {
        try {
            return (type == null ? fallback : type).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
