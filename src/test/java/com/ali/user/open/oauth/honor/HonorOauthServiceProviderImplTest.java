package com.ali.user.open.oauth.honor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ali.user.open.oauth.AppCredential;
import com.ali.user.open.oauth.OauthCallback;
import com.hihonor.cloudservice.support.account.HonorIdSignInManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Honor ID sign-in: the argument checks, the fall-back from silent to interactive sign-in, and how
 * the sign-in page's answer is reported (auth code, cancel, error).
 */
@RunWith(RobolectricTestRunner.class)
public class HonorOauthServiceProviderImplTest {
    private final List<String> results = new ArrayList<>();
    private final OauthCallback callback = new OauthCallback() {
        @Override
        public void onSuccess(String site, Map<String, Object> result) {
            results.add("ok " + site + " " + result.get("authCode"));
        }

        @Override
        public void onFail(String site, int code, String msg) {
            results.add(code + " " + msg);
        }
    };
    private Activity activity;
    private HonorOauthServiceProviderImpl provider;
    private AppCredential credential;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        provider = new HonorOauthServiceProviderImpl();
        credential = new AppCredential();
        credential.appKey = "client-1";
    }

    @After
    public void tearDown() {
        HonorIdSignInManager.signOutAll();
    }

    @Test
    public void missingArgumentsAreReported() {
        provider.oauth(null, "honor", credential, new HashMap<String, String>(), callback);
        provider.oauth(activity, "honor", null, new HashMap<String, String>(), callback);
        provider.oauth(activity, "honor", new AppCredential(), new HashMap<String, String>(), callback);
        assertEquals("1001 activity is null", results.get(0));
        assertEquals("1002 appCredential is null", results.get(1));
        assertEquals("1002 appCredential appkey is null", results.get(2));
    }

    @Test
    public void withoutAnAccountOrSignInAppItFailsAsTooLow() {
        provider.oauth(activity, "honor", credential, new HashMap<String, String>(), callback);
        assertEquals(1, results.size());
        assertEquals("1003 Honor version too low", results.get(0));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theSignInPagesAnswerIsReportedAndLaterSignInIsSilent() {
        provider.oauth(activity, "honor", credential, new HashMap<String, String>(), callback);
        results.clear();

        provider.onActivityResult(provider.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        Intent answer = new Intent()
                .putExtra(HonorIdSignInManager.EXTRA_CLIENT_ID, "client-1")
                .putExtra(HonorIdSignInManager.EXTRA_AUTH_CODE, "code-9");
        provider.onActivityResult(42, Activity.RESULT_OK, answer);
        provider.onActivityResult(provider.REQUEST_CODE, Activity.RESULT_OK, answer);
        assertEquals("1004 honor oauth cancel", results.get(0));
        assertEquals("ok honor code-9", results.get(1));
        assertEquals(2, results.size());

        provider.oauth(activity, "site2", credential, new HashMap<String, String>(), callback);
        assertEquals("ok site2 code-9", results.get(2));
        assertTrue(activity.isFinishing());
    }
}
