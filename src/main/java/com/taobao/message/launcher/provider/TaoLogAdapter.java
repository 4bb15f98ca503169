/*
 * Forwards log calls to TLog under the fixed module name "MPMSGS.", choosing the TLog method from
 * the integer level.
 */
package com.taobao.message.launcher.provider;

import com.taobao.message.kit.provider.LogProvider;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.tao.log.TLog;

public class TaoLogAdapter implements LogProvider {
    /**
     * The static flag is reset from the "msg_test_config_log" preference each time an adapter is
     * constructed.
     */
    public static boolean isPrivateTest = false;
    public static final String MODULE = "MPMSGS.";

    public TaoLogAdapter() {
        isPrivateTest = SharedPreferencesUtil.getBooleanSharedPreference("msg_test_config_log", false);
    }

    @Override
    public void log(int level, String tag, String msg) {
        // Level 0 maps to verbose, 1 to info, 2 to debug, 3 to warn and 4 to error; any other
        // value writes nothing to TLog.
        switch (level) {
            case 0:
                TLog.logv(MODULE, tag, msg);
                break;
            case 1:
                TLog.logi(MODULE, tag, msg);
                break;
            case 4:
                TLog.loge(MODULE, tag, msg);
                break;
            case 2:
                TLog.logd(MODULE, tag, msg);
                break;
            case 3:
                TLog.logw(MODULE, tag, msg);
        }

        if (isPrivateTest) {
            String nmsg = "Logvel:" + level + tag;
        }

    }
}
