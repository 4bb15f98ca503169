package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.jsbridge.onlineswitch.SwitchManager;
import app.jsbridge.onlineswitch.Trigger;

/**
 * Online switches: the app-wide switch set read from the "lst_apm_config" namespace, and the
 * per-key switches whose JSON rules pick the users they apply to.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineSwitchTest {

    @Test
    public void appSwitchesFollowTheConfigNamespace() {
        OrangeConfig.getInstance().putConfig("lst_apm_config", "online_switch", "{\"a\":\"TRUE\",\"b\":\"yes\"}");
        OnlineSwitch.instance = null;
        OnlineSwitch sw = OnlineSwitch.getInstance();
        assertTrue(sw.isEnabled("a"));
        assertFalse(sw.isEnabled("b"));
        assertFalse(sw.isEnabled("missing"));

        OrangeConfig.getInstance().putConfig("lst_apm_config", "online_switch", "{\"b\":\"true\"}");
        assertTrue(sw.isEnabled("b"));
        assertFalse(sw.isEnabled("a"));

        OrangeConfig.getInstance().putConfig("lst_apm_config", "online_switch", "{broken");
        assertTrue("a broken update keeps the last good set", sw.isEnabled("b"));
    }

    @Test
    public void ruleSwitchesPickTheirUsers() {
        Application app = RuntimeEnvironment.getApplication();
        SwitchManager manager = new SwitchManager();
        final String[] user = {"u1"};
        manager.register(app, "lst_rule_switch", () -> user[0]);
        Map<String, String> values = new HashMap<>();
        values.put("listed", "{\"value\":\"on\",\"did\":[\"U1\"]}");
        values.put("nobody", "{\"value\":\"on\",\"gray\":\"0\"}");
        values.put("plain", "off");
        OrangeConfig.getInstance().putConfigs("lst_rule_switch", values);

        assertEquals("on", manager.getValue("listed"));
        assertNull(manager.getValue("nobody"));
        assertEquals("off", manager.getValue("plain"));

        user[0] = "u2";
        manager.loadConfig("lst_rule_switch");
        assertNull(manager.getValue("listed"));
        assertEquals("off", new SwitchManagerReader(app).stored("plain"));
    }

    @Test
    public void aUserListedSwitchIsNotGivenToASignedOutUser() {
        Application app = RuntimeEnvironment.getApplication();
        SwitchManager manager = new SwitchManager();
        manager.register(app, "lst_rule_switch_signed_out", () -> null);
        Map<String, String> values = new HashMap<>();
        values.put("listed", "{\"value\":\"on\",\"did\":[\"U1\"]}");
        values.put("everyone", "{\"value\":\"on\"}");
        OrangeConfig.getInstance().putConfigs("lst_rule_switch_signed_out", values);

        assertNull(manager.getValue("listed"));
        assertEquals("on", manager.getValue("everyone"));
    }

    @Test
    public void triggerFormsRunTheActionOrTheFallback() {
        Application app = RuntimeEnvironment.getApplication();
        SwitchManager.instance = null;
        SwitchManager.getInstance().register(app, "lst_trigger_forms", () -> "u1");
        Map<String, String> values = new HashMap<>();
        values.put("closed", "true");
        values.put("smart", "false");
        OrangeConfig.getInstance().putConfigs("lst_trigger_forms", values);

        // An action given without a value runs while the switch is unset; any value falls back.
        assertEquals("action", actionOrFallback(Switches.create("unset")));
        assertEquals("fallback", actionOrFallback(Switches.getTrigger("closed")));
        // A fallback value set first: the fallback for that value, the action for any other.
        Trigger smart = Switches.of("smart").setFallback("false", () -> "fallback");
        assertEquals("fallback", smart.setAction(() -> "action").execute());
        Trigger unset = Switches.of("unset").setFallback("false", () -> "fallback");
        assertEquals("action", unset.setAction(() -> "action").execute());
        assertEquals("on", Switches.check("closed").addAction("true", () -> "on").execute());
        assertTrue(Switches.getSwitch("closed").equalsValue("true"));
        assertNull(Switches.getConfig("unset").getValue());
    }

    private static Object actionOrFallback(Trigger trigger) {
        return trigger.setProvider(() -> "action").setFallback(() -> "fallback").execute();
    }

    /** The per-key switches, named apart from this package's app-wide OnlineSwitch. */
    static class Switches extends app.jsbridge.onlineswitch.OnlineSwitch {
        Switches() {
            super(null);
        }
    }

    /** Reads what the manager kept on disk, as a fresh start would. */
    static class SwitchManagerReader extends SwitchManager {
        SwitchManagerReader(Application app) {
            appContext = app;
        }

        String stored(String key) {
            return readStored(key);
        }
    }
}
