// Stand-in for the Orange remote-config SDK (com.taobao.orange): listener told a group's name and
// the update's meta data ("configVersion", "fromCache").
package com.taobao.orange;

import java.util.Map;

public interface OConfigListener {
    void onConfigUpdate(String namespace, Map<String, String> args);
}
