/*
 * Implements ConfigAdapter as a thin bridge to the OrangeConfig singleton: each lookup passes its
 * namespace, key and default on unchanged and returns whatever OrangeConfig returns, keeping no
 * state of its own.
 */
package app.config.orange;

import com.taobao.orange.OrangeConfig;

import java.util.HashMap;

import remoteconfig.adapter.ConfigAdapter;

public class OrangeConfigAdapter
  implements ConfigAdapter
{
  public OrangeConfigAdapter() {
    new HashMap<>();
  }
  
  @Override
  public String getConfig(String namespace, String key, String defaultValue)
  {
    return OrangeConfig.getInstance().getConfig(namespace, key, defaultValue);
  }
  
  @Override
  public String getCustomConfig(String namespace, String defaultValue)
  {
    return OrangeConfig.getInstance().getCustomConfig(namespace, defaultValue);
  }
}
