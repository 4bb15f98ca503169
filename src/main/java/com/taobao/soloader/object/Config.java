package com.taobao.soloader.object;

import android.text.TextUtils;

import com.taobao.soloader.impl.config.RemoteConfig;

import soloader.SoLoadResult;
import soloader.SoLog;
import soloader.SoSource;
import soloader.SoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Config that stored so's names and their loaded status.
 */
public abstract class Config {

  public static class DefaultValue {
    public final String key;
    public final String value;

    public DefaultValue(String key, String value) {
      this.key = key;
      this.value = value;
    }
  }

  public final Map<String, DefaultValue> defaultValueMap = new HashMap<>();
  /**
   * Switch for current config.
   *
   * @return true/false.
   */
  public abstract boolean enabled();

  /**
   * Prepares the so sources.
   *
   * @return Map with key -> SoSource item.
   */
  public abstract Map<String, SoSource> prepareSoSourceMap();

  /**
   * Key-value persistent storage to save so status.
   *
   * @param key   So name placed as key.
   * @param value Loaded status.
   */
  public abstract void save(String key, String value);

  /**
   * Key-value persistent to read the last save status.
   *
   * @param key          So name placed as key.
   * @param defaultValue if fail to read, you can return an default value.
   * @return the saved value, or the default value.
   */
  public abstract String get(String key, String defaultValue);

  public void init() {
  }

  /**
   * init() runs here, before subclass fields are assigned, so an override must not rely on its own
   * instance fields being set.
   */
  public Config() {
    init();
    initDefaultValues();
  }

  private void initDefaultValues() {
    // Each default is resolved differently for a RemoteConfig instance than for any other
    // subclass.
    final boolean isRemoteConfig = this instanceof RemoteConfig;
    for (String key : SoLoadResult.CONFIG_KEYS) {
      String defaultValue = null;
      switch (key) {
      case "switch":
        defaultValue = SoLoadResult.SWITCH_ON.resolve(isRemoteConfig);
        break;
      case "ignore_local_config":
        defaultValue = SoLoadResult.SWITCH_OFF.resolve(isRemoteConfig);
        break;
      case "if_has_wait_time":
        defaultValue = SoLoadResult.PERCENT_100.resolve(isRemoteConfig);
        break;
      default:
      }
      // Keys without a case above get a null default and are left out of the map.
      if (!TextUtils.isEmpty(defaultValue)) {
        defaultValueMap.put(key, new DefaultValue(key, defaultValue));
      }
    }
  }

  // 上次激活的so列表
  public List<String> lastEnableSo() {
    return SoUtils.splitSoList(
        get("names", ""));
  }

  /* cached wait time, 0 until loaded */
  public long ifHasWaitTime = 0L;

  /**
   * Zero marks "not loaded yet", so a stored value of 0 is read again from storage on every call.
   */
  public long loadSoWaitTime() {
    if (ifHasWaitTime != 0) {
      return ifHasWaitTime;
    }
    String waitTime = get("if_has_wait_time", String.valueOf(100L));
    try {
      // A value that is not a number falls back to 100 and is cached, so the failure is logged
      // only once.
      ifHasWaitTime = Long.parseLong(waitTime);
    } catch (Throwable e) {
      ifHasWaitTime = 100L;
      SoLog.logException(e);
    }
    return ifHasWaitTime;
  }

  /**
   * The cache is always updated, but the value is persisted only by RemoteConfig; other configs
   * lose it on restart.
   */
  public void updateLoadSoWaitTime(long value) {
    if (ifHasWaitTime == value) {
      return;
    }
    ifHasWaitTime = value;
    if (this instanceof RemoteConfig) {
      save("if_has_wait_time", String.valueOf(value));
    }
  }
}
