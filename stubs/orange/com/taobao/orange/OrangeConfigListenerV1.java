// Stand-in for the Orange remote-config SDK (com.taobao.orange): listener told a group's name and
// whether the values came from the local cache.
package com.taobao.orange;

public interface OrangeConfigListenerV1 {
    void onConfigUpdate(String groupName, boolean fromCache);
}
