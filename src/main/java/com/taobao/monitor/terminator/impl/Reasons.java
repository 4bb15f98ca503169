/*
 * Pairs two caller-supplied reason maps, one with Object values and one with wildcard values, and
 * stores both references as given without copying them.
 */
package com.taobao.monitor.terminator.impl;

import java.util.Map;

public class Reasons {

  public final Map<String, ?> mComplexReasons;

  public final Map<String, Object> mSimpleReasons;

  public Reasons(Map<String, Object> simpleReasons, Map<String, ?> complexReasons) {
    this.mSimpleReasons = simpleReasons;
    this.mComplexReasons = complexReasons;
  }

  public Map<String, ?> getComplexReasons() {
    return mComplexReasons;
  }

  public Map<String, Object> getSimpleReasons() {
    return mSimpleReasons;
  }
}
