package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.alibaba.wireless.lst.platform.login.R;
import com.alibaba.wireless.lst.platform.login.ui.LstLoginFragment;
import com.taobao.login4android.login.LoginController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.login.setup.LoginInitializer;

/** The login page that the sign-in SDK opens shows the retailer's own login fragment. */
@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {

    @After
    public void reset() {
        AliUserLogin.setLoginAppreanceExtions(null);
    }

    @Test
    public void loginPageShowsTheRetailerFragmentWithoutSsoEntries() {
        Application app = RuntimeEnvironment.getApplication();
        LoginInitializer.setLoginAppearance(app);
        LoginController.getInstance().openLoginPage(app);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), opened.resolveActivity(app.getPackageManager()).getClassName());

        UserLoginActivity page = Robolectric.buildActivity(UserLoginActivity.class, opened).setup().get();
        Fragment shown = page.getSupportFragmentManager().findFragmentById(android.R.id.custom);
        assertTrue(shown instanceof LstLoginFragment);
        // Neither the Taobao nor the Alipay app is installed: the SSO row keeps its space, hidden.
        assertEquals(View.INVISIBLE, shown.getView().findViewById(R.id.layout_sso_login).getVisibility());
        assertNotNull(shown.getView().findViewById(R.id.privacy_setting_link_tv));
    }
}
