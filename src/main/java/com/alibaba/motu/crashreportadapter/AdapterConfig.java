/*
 * Decides by random sampling whether an error report for a business type may be sent. Limits come
 * from a config string like "crash^500&anr^0", parsed by AdapterConfigBuilder into a map. The
 * string comes from an AdapterController when one is set, otherwise from a file under the app's
 * "tombstone/adapter" directory. File reads are cached, and file writes are throttled to once per
 * interval (60000 ms). The shared state lives in the single INSTANCE, and the Context is taken
 * from the first caller of canSendData.
 */
package com.alibaba.motu.crashreportadapter;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Map;
import java.util.Random;

public class AdapterConfig
{
  public static final AdapterConfig INSTANCE = new AdapterConfig();
  public AdapterController adapterController = null;
  public OutputStream mOutputStream = null;
  public Context context = null;
  public String fileName = "adapter.config";
  public AdapterConfigBuilder builder = new AdapterConfigBuilder();
  public Long lastWriteTimestamp = null;
  public Long lastReadTimestamp = null;
  public String readContentCache = null;
  public Long internal = Long.valueOf(60000L);
  public Integer min = Integer.valueOf(0);
  public Integer max = Integer.valueOf(10000);
  
  /**
   * Used when no limit applies: a sample in 1..1000 out of 0..9999 passes, roughly 10% of calls.
   */
  private Boolean defaultConfig()
  {
    int i = getRandom().intValue();
    if ((i > 0) && (i <= 1000)) {
      return Boolean.valueOf(true);
    }
    return Boolean.valueOf(false);
  }
  
  public static AdapterConfig getInstance()
  {
    return INSTANCE;
  }
  
  /**
   * A cached result younger than internal is returned without touching the file. An empty or
   * missing file returns null and leaves the cache and timestamp unchanged, so the next call reads
   * again.
   */
  private String getLocalConfig()
  {
    if ((this.lastReadTimestamp != null) && (System.currentTimeMillis() - this.lastReadTimestamp.longValue() < this.internal.longValue())) {
      return this.readContentCache;
    }
    String content = read(getStorePath(this.context) + File.separator + this.fileName);
    if ((content != null) && (content.length() > 0))
    {
      this.lastReadTimestamp = Long.valueOf(System.currentTimeMillis());
      this.readContentCache = content;
      return content;
    }
    return null;
  }
  
  /**
   * nextInt(10000) yields 0..9999, and modulo 10001 plus 0 leaves it unchanged, so the sample lies
   * in 0..9999.
   */
  private Integer getRandom()
  {
    return Integer.valueOf(new Random().nextInt(this.max.intValue()) % (this.max.intValue() - this.min.intValue() + 1) + this.min.intValue());
  }
  
  private String getStorePath(Context paramContext)
  {
    // mkdir creates only the last directory level; the parent comes from getDir, which creates it.
    String path = paramContext.getDir("tombstone", 0).getAbsolutePath() + File.separator + "adapter";
    File localFile = new File(path);
    if (!localFile.exists()) {
      localFile.mkdir();
    }
    return path;
  }
  
  private String read(String path)
  {
    File localFile = new File(path);
    if (!localFile.exists()) {
      return null;
    }
    BufferedReader localBufferedReader = null;
    try
    {
      StringBuilder localStringBuilder = new StringBuilder();
      localBufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(localFile), "utf-8"));
      for (;;)
      {
        String line = localBufferedReader.readLine();
        if (line == null) {
          break;
        }
        // Lines are joined without separators, so a config split over several lines becomes one
        // string.
        localStringBuilder.append(line);
      }
      return localStringBuilder.toString();
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
      return null;
    }
    finally
    {
      if (localBufferedReader != null) {
        try
        {
          localBufferedReader.close();
        }
        catch (Exception localException2) {}
      }
    }
  }
  
  /**
   * For a known type, limit 0 always refuses and limit 500 passes samples 1..500 (about 5%).
   * Sample 0 never passes. An unknown type falls back to the default 10%.
   */
  private Boolean serverConfig(Map<String, Integer> limits, String businessType)
  {
    Integer sample = getRandom();
    Integer localLimit = limits.get(businessType);
    if (localLimit != null)
    {
      if (localLimit.equals(Integer.valueOf(0))) {
        return Boolean.valueOf(false);
      }
      if ((sample.intValue() > 0) && (sample.intValue() <= localLimit.intValue())) {
        return Boolean.valueOf(true);
      }
      return Boolean.valueOf(false);
    }
    return defaultConfig();
  }
  
  private void write(String path, String content)
  {
    if (this.mOutputStream == null) {
      try
      {
        // FileOutputStream truncates the file, so each write replaces the whole config. If opening
        // fails, the following write throws, that exception is caught, and nothing is written.
        this.mOutputStream = new FileOutputStream(path);
      }
      catch (FileNotFoundException localFileNotFoundException)
      {
        localFileNotFoundException.printStackTrace();
      }
    }
    try
    {
      this.mOutputStream.write(content.getBytes("UTF-8"));
      this.mOutputStream.flush();
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
    }
    finally
    {
      if (this.mOutputStream != null)
      {
        try
        {
          this.mOutputStream.close();
        }
        catch (Exception localException2) {}
        // the closed stream is dropped so the next write opens a new one
        this.mOutputStream = null;
      }
    }
  }
  
  private void writeToLocalConfig(String content)
  {
    String path = getStorePath(this.context) + File.separator + this.fileName;
    if (this.lastWriteTimestamp == null)
    {
      write(path, content);
      this.lastWriteTimestamp = Long.valueOf(System.currentTimeMillis());
    }
    // The while acts as an if. On the very first call the write above has just stamped the time,
    // so this returns at once. Later calls rewrite only once more than internal ms have passed
    // since the last write.
    while (System.currentTimeMillis() - this.lastWriteTimestamp.longValue() <= this.internal.longValue()) {
      return;
    }
    write(path, content);
    this.lastWriteTimestamp = Long.valueOf(System.currentTimeMillis());
  }
  
  public Boolean canSendData(Context paramContext, String businessType)
  {
    // Only the first caller's Context is kept; later ones are ignored.
    if (this.context == null) {
      this.context = paramContext;
    }
    Object localObject;
    if (this.adapterController == null)
    {
      // Without a controller, only the locally stored config is consulted.
      localObject = getLocalConfig();
      if (localObject == null) {
        return defaultConfig();
      }
      if ((localObject != null) && (((String)localObject).length() > 0))
      {
        localObject = this.builder.builder((String)localObject);
        if ((localObject != null) && (((Map)localObject).size() > 0)) {
          return serverConfig((Map)localObject, businessType);
        }
        return defaultConfig();
      }
      return defaultConfig();
    }
    try
    {
      // The controller's config takes priority; the local file is used only when it returns null.
      String config = this.adapterController.controllerConfig();
      if (config == null) {
        config = getLocalConfig();
      }
      if (config == null) {
        return defaultConfig();
      }
      localObject = this.builder.builder(config);
      if ((localObject != null) && (((Map)localObject).size() > 0))
      {
        // Only a config that parses to a non-empty map is saved, so an unparsable string never
        // replaces the stored one.
        writeToLocalConfig(config);
        return serverConfig((Map)localObject, businessType);
      }
      return defaultConfig();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    // Any exception on the controller path refuses sending rather than using the default rate.
    return false;
  }
  
  public void setConfigListener(AdapterController paramAdapterController)
  {
    // Null is ignored, so once a controller is set it cannot be cleared through this method.
    if (paramAdapterController != null) {
      this.adapterController = paramAdapterController;
    }
  }
}
