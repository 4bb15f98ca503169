/*
 * Holds per-environment tables of upload hosts, built lazily and cached in a SparseArray keyed by
 * environment type. Callers use the lazily created singleton and getConfigValue, which picks the
 * default, online or test table for types 0, 1 and 2.
 */
package app.upload.config;

import android.util.SparseArray;

import java.util.HashMap;

public class UploadHostRegistry
{
  public static UploadHostRegistry instance = null;
  public SparseArray<HashMap<String, String>> hostCache = new SparseArray();
  
  public static UploadHostRegistry getInstance()
  {
    if (instance == null) {
      instance = new UploadHostRegistry();
    }
    return instance;
  }
  
  public final HashMap<String, String> createOnlineConfig()
  {
    HashMap<String, String> map = new HashMap();
    map.put("picman_photo_upload_host", "http://photos.example/album/ajax/image_upload_phone.json");
    return map;
  }
  
  public final HashMap<String, String> createTestConfig()
  {
    HashMap<String, String> map = new HashMap();
    map.put("picman_photo_upload_host", "http://10.125.3.99:40200/album/ajax/image_upload_phone.json");
    return map;
  }
  
  // Builds the host table for the given environment on first use and caches it
  public String getConfigValue(int envType, String key)
  {
    HashMap<String, String> config = hostCache.get(envType);
    if (config == null)
    {
      // Any other type leaves config null, so null is returned and nothing is cached.
      if (envType == 0) {
        config = createDefaultConfig();
      } else if (envType == 1) {
        config = createOnlineConfig();
      } else if (envType == 2) {
        config = createTestConfig();
      }
    }
    if (config == null) {
      return null;
    }
    // A table found in the cache is stored again here. For example, getConfigValue(2,
    // "picman_photo_upload_host") builds the test table, caches it under 2 and returns its URL,
    // while an unknown key returns null from the table.
    hostCache.put(envType, config);
    return config.get(key);
  }
  
  public final HashMap<String, String> createDefaultConfig()
  {
    HashMap<String, String> map = new HashMap();
    map.put("picman_photo_upload_host", "http://photos.example/album/ajax/image_upload_phone.json");
    return map;
  }
}
