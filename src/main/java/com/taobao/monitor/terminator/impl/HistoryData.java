/*
 * Records a visited URL with the last click coordinates; x and y stay 0 until updateClickLocation
 * overwrites both, and toString prints all three.
 */
package com.taobao.monitor.terminator.impl;

import androidx.annotation.NonNull;

public class HistoryData {

  public final String url;

  public float x;

  public float y;

  public HistoryData(String url) {
    this.url = url;
  }

  @NonNull
  @Override
  public String toString() {
    return "{" + "url='" + url + '\'' + ", x=" + x + ", y=" + y + '}';
  }

  public void updateClickLocation(float x, float y) {
      this.x = x;
      this.y = y;
  }
}
