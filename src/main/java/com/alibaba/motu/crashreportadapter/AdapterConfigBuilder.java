/*
 * Parses a config string such as "crash^500&anr^0" into a map from business type to integer limit,
 * e.g. {crash=500, anr=0}. Entries are split on "&", then each entry on "^". Entries without a "^"
 * are skipped, and a later duplicate type overwrites an earlier one.
 */
package com.alibaba.motu.crashreportadapter;

import java.util.HashMap;
import java.util.Map;

public class AdapterConfigBuilder
{
  private Map<String, Integer> buildBusinessType(String[] paramArrayOfString)
  {
    HashMap<String, Integer> localHashMap = new HashMap<>();
    int i = 0;
    while (i < paramArrayOfString.length)
    {
      String[] arrayOfString = paramArrayOfString[i].split("\\^");
      if (arrayOfString.length > 1)
      {
        String type = arrayOfString[0];
        String limit = arrayOfString[1];
        if ((type != null) && (limit != null)) {
          // A non-numeric limit throws NumberFormatException, which builder catches, so the whole
          // string yields null rather than a partial map.
          localHashMap.put(type, Integer.valueOf(limit));
        }
      }
      i += 1;
    }
    return localHashMap;
  }
  
  public Map<String, Integer> builder(String paramString)
  {
    if (paramString != null) {
      try
      {
        // An empty string splits into one empty entry, which has no "^" and is skipped, giving an
        // empty map.
        String[] arrayOfString = paramString.split("\\&");
        if (arrayOfString.length > 0)
        {
          return buildBusinessType(arrayOfString);
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return null;
  }
}
