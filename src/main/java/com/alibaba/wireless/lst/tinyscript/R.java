package com.alibaba.wireless.lst.tinyscript;

/**
 * 保存常量
 */
public final class R {

  public static final class string {

    public static final int app_name = 2131886401;
  }
}
