package tbmsg.stable.probe.link.device;

import com.taobao.message.kit.util.Env;
import com.ut.device.UTDevice;

/**
 * This device as the probe sees it.
 */
public class DeviceInfo {

    /** The device's UT id, matched against the probe's full-probe device list. */
    public static String getUtdid() {
        return UTDevice.getUtdid(Env.getApplication());
    }
}
