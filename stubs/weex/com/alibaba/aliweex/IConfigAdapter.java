// Stand-in for AliWeex (com.alibaba.aliweex.IConfigAdapter): remote-config lookups for the Weex SDK.
package com.alibaba.aliweex;

import java.util.Map;

public interface IConfigAdapter {
    String getConfig(String group, String key, String defaultValue);

    Map<String, String> getConfigs(String group);

    boolean checkMode(String mode);
}
