// Stand-in for the TLog logging SDK (com.taobao.tao.log.godeye.core): supplies the app's state to the
// remote diagnosis.
package com.taobao.tao.log.godeye.core;

import java.util.Map;

public interface GodEyeAppListener {
    Map<String, Object> getAppInfo();
}
