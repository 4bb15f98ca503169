package app.auth.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The privacy bridge that pages reach through the AliPrivacy plugins: it reports each asked
 * permission category's status, refuses a config it cannot read or a category it does not know,
 * and opens the app's settings page when asked not to request.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthBridgeTest {
    private final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> answers = new ArrayList<>();
    private final AuthBridge bridge = new AuthBridge("ok", "fail", "dialog_fail");

    private final AuthCallback callback = new AuthCallback() {
        @Override
        public void onSuccess(Map<String, Object> result) {
            answers.add("success " + new TreeMap<>(result));
        }

        @Override
        public void onFailure(Map<String, Object> error) {
            answers.add("failure " + new TreeMap<>(error));
        }
    };

    @Test
    public void reportsTheStatusOfEachAskedCategory() {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        bridge.queryAuthTypes(page, "{\"types\":[\"camera\",\"microphone\"]}", callback);
        bridge.queryAuthTypes(page, "{\"types\":[\"camera\",\"teleport\"]}", callback);
        bridge.queryAuthTypes(page, "{\"types\":[]}", callback);
        bridge.queryAuthTypes(page, "not json", callback);

        assertEquals("[success {=ok, camera=GRANTED, microphone=FIRST_TIME_OR_NEVER_AGAIN}, "
                + "failure {=fail, message=不支持的类型}, failure {=fail}, failure {=fail}]", answers.toString());
    }

    @Test
    public void opensTheSettingsPageInsteadOfAsking() {
        bridge.requestAuthorization(page, "{\"type\":\"location\",\"disableRequestAuth\":true}", callback);

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("[success {=ok, action=open_settings}]", answers.toString());
    }
}
