/*
 * Holds four global, initially empty sets of texts, three of them labelled by their comments; this
 * class declares them but never fills or reads them.
 */
package com.taobao.monitor.terminator.configure;

import java.util.HashSet;
import java.util.Set;

public class TextConfigure {

  public static final Set<String> FEATURE_TEXTS = new HashSet<>();

  // 正常页面文案
  public static final Set<String> NORMAL_TEXTS = new HashSet<>();

  // 服务异常文案
  public static final Set<String> SERVER_ERROR_TEXTS = new HashSet<>();

  // 不是服务异常(正常页面)
  public static final Set<String> EXCLUDE_SERVER_ERROR_TEXTS = new HashSet<>();
}
