/*
 * Decides on each call whether a feature runs by combining an on/off flag with 1-in-sampleRate
 * random sampling. Both values start from the constructor arguments. They are then replaced from
 * the remote SLIM_LADY config namespace when it yields a map, and updated again whenever that
 * namespace changes.
 */
package sampling;

import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;
import java.util.Random;

public class SampledSwitch implements SwitchController {
    public boolean enabled;
    public int sampleRate;
    public Random random;

    public SampledSwitch(boolean enabled, int sampleRate) {
        random = new Random();
        this.enabled = enabled;
        this.sampleRate = sampleRate;
        // A null config map leaves the constructor arguments in place.
        applyConfig(OrangeConfig.getInstance().getConfigs("SLIM_LADY"));

        OrangeConfig.getInstance().registerListener(new String[]{"SLIM_LADY"},
                new OConfigListener() {
            @Override
            public void onConfigUpdate(String s, Map<String, String> map) {
                applyConfig(map);
            }
        }, false);
    }

    /**
     * The default rate of 10000 means about one call in ten thousand returns true.
     */
    public SampledSwitch(boolean enabled) {
        this(enabled, 10000);
    }

    @Override
    public boolean isEnabled() {
        if(this.enabled == false) {
            return false;
        }

        // A rate of zero or below disables the switch, and it also keeps nextInt from getting a
        // non-positive bound, which would throw.
        if(this.sampleRate <= 0) {
            return false;
        }

        // Example: with sampleRate 100, nextInt returns 0..99, so about 1% of calls return true;
        // with rate 1, every call returns true.
        int val = random.nextInt(sampleRate);
        return val == 0;
    }

    /**
     * The map is only tested for null; the values are read through getConfig on the namespace. Any
     * KEY_SWITCH value other than exactly "true", including a missing one, turns the switch off. A
     * KEY_SAMPLE that cannot be parsed falls back to 10000.
     */
    public final void applyConfig(Map<String, String> config) {
        if(config == null) {
            return;
        }

        String switchVal = OrangeConfig.getInstance().getConfig("SLIM_LADY", "KEY_SWITCH", "false");
        if("true".equals(switchVal)) {
            this.enabled = true;
        } else {
            this.enabled = false;
        }

        String sampleStr = OrangeConfig.getInstance().getConfig("SLIM_LADY", "KEY_SAMPLE", "10000");
        try {
            this.sampleRate = Integer.parseInt(sampleStr);
        } catch (Exception e) {
            this.sampleRate = 10000;
        }
    }
}
