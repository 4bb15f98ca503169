/*
 * Turns a StageElement into one line of log text: time of day, clock time, thread, biz type, stage
 * type and name joined by "||". Then comes "code:" plus the error code when it is non-empty, then
 * the values map's toString or an empty string. A null element gives an empty string.
 */
package com.taobao.monitor.terminator.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class StageElementTransfer implements ObjectTransfer<StageElement, String> {

  public static final String EMPTY = "";

  public static final int MAX_LENGTH = 4096;

  /**
   * Formats in the default time zone, and this one instance is shared across all calls.
   */
  public static final DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

  public static final String SPLIT_TOKEN = "||";

  private void appendCommonInfo(StringBuilder builder, StageElement element) {
    builder.append(dateFormat.format(new Date(element.getSystemTime())));
    builder.append(SPLIT_TOKEN);
    builder.append(element.getSystemClockTime());
    builder.append(SPLIT_TOKEN);
    // Null strings are appended as the text "null", so missing fields still keep all six
    // positions.
    builder.append(element.getThreadName());
    builder.append(SPLIT_TOKEN);
    builder.append(element.getBizType());
    builder.append(SPLIT_TOKEN);
    builder.append(element.getStageType());
    builder.append(SPLIT_TOKEN);
    builder.append(element.getStageName());
  }

  private void appendErrorCode(StringBuilder builder, StageElement element) {
    if (!TextUtils.isEmpty(element.getErrorCode())) {
      builder.append(SPLIT_TOKEN);
      builder.append("code:");
      builder.append(element.getErrorCode());
    }
  }

  private void appendValues(StringBuilder builder, StageElement element) {
    builder.append(SPLIT_TOKEN);
    builder.append(map2String(element.getValues()));
  }

  private String map2String(Map<String, Object> map) {
    if (map == null) {
      return EMPTY;
    }

    return map.toString();
  }

  @NonNull
  @Override
  public String transfer(StageElement element) {
    if (element == null) {
      return EMPTY;
    }

    StringBuilder builder = new StringBuilder();
    appendCommonInfo(builder, element);
    appendErrorCode(builder, element);
    appendValues(builder, element);
    String ret = builder.toString();
    // Longer results are cut to MAX_LENGTH - 1 characters, so a 5000-character line becomes 4095
    // characters.
    if (ret.length() > MAX_LENGTH) {
      ret = ret.substring(0, MAX_LENGTH - 1);
    }
    return ret;
  }
}
