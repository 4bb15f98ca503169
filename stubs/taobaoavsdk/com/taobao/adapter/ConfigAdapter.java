// Stand-in for the Taobao audio/video SDK's config hook (com.taobao.adapter.ConfigAdapter): the
// app answers the player's config lookups.
package com.taobao.adapter;

public interface ConfigAdapter {
    String getConfig(String group, String key, String defaultValue);
}
