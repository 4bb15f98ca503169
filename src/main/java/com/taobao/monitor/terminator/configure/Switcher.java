/*
 * Serves typed settings from one shared string map, and update merges new entries into that map.
 * The value overloads parse the stored string into the requested type and fall back to the
 * supplied default when the key is missing or parsing throws, logging the exception. The
 * switcherEquals overloads parse the same way but answer false in those cases. update never
 * removes keys, so a later update only overwrites or adds them.
 */
package com.taobao.monitor.terminator.configure;

import com.taobao.monitor.terminator.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class Switcher {

  public static final Map<String, String> CONFIGURE = new HashMap<>();

  public static boolean switcherEquals(String key, boolean bool) {
    String status = CONFIGURE.get(key);
    if (status != null) {
      try {
        // Boolean.valueOf does not throw: any text other than a case-insensitive "true" parses as
        // false, so a stored "yes" equals false here.
        return Boolean.valueOf(status) == bool;
      } catch (Exception e) {
        Logger.printThrowable(e);
      }
    }
    return false;
  }

  public static boolean switcherEquals(String key, double value) {
    String status = CONFIGURE.get(key);
    if (status != null) {
      try {
        // The comparison is exact after parsing, so "1.0" and "1" both equal 1.0, while "abc"
        // throws, is logged and yields false.
        return Double.valueOf(status) == value;
      } catch (Exception e) {
        Logger.printThrowable(e);
      }
    }
    return false;
  }

  public static boolean switcherEquals(String key, int value) {
    String status = CONFIGURE.get(key);
    if (status != null) {
      try {
        return Integer.valueOf(status) == value;
      } catch (Exception e) {
        Logger.printThrowable(e);
      }
    }
    return false;
  }

  public static boolean switcherEquals(String key, long value) {
    String status = CONFIGURE.get(key);
    if (status != null) {
      try {
        return Long.valueOf(status) == value;
      } catch (Exception e) {
        Logger.printThrowable(e);
      }
    }
    return false;
  }

  public static boolean switcherEquals(String key, String value) {
    String status = CONFIGURE.get(key);
    // A null expected value matches only a missing key or one mapped to null; otherwise the stored
    // string must equal it exactly.
    if (value == null) {
      return status == null;
    }

    return value.equals(status);
  }

  public static void update(Map<String, String> configure) {
    if (configure == null) {
      return;
    }

    CONFIGURE.putAll(configure);
  }

  public static boolean value(String key, boolean value) {
    String status = CONFIGURE.get(key);
    if (status != null) {
      try {
        // Returns the parsed text even when it is not "true", so a stored "yes" gives false; the
        // default applies only when the key is absent.
        return Boolean.valueOf(status);
      } catch (Exception e) {
        Logger.printThrowable(e);
      }
    }
    return value;
  }

  public static double value(String key, double value) {
    String status = CONFIGURE.get(key);
    if (status != null) {
      try {
        return Double.valueOf(status);
      } catch (Exception e) {
        Logger.printThrowable(e);
      }
    }
    return value;
  }

  public static float value(String key, float value) {
    String status = CONFIGURE.get(key);
    if (status != null) {
      try {
        return Float.valueOf(status);
      } catch (Exception e) {
        Logger.printThrowable(e);
      }
    }
    return value;
  }

  public static int value(String key, int value) {
    String status = CONFIGURE.get(key);
    if (status != null) {
      try {
        return Integer.valueOf(status);
      } catch (Exception e) {
        Logger.printThrowable(e);
      }
    }
    return value;
  }

  public static long value(String key, long value) {
    String status = CONFIGURE.get(key);
    if (status != null) {
      try {
        return Long.valueOf(status);
      } catch (Exception e) {
        Logger.printThrowable(e);
      }
    }
    return value;
  }

  public static String value(String key, String value) {
    String status = CONFIGURE.get(key);
    if (status != null) {
      return status;
    }

    return value;
  }

}
