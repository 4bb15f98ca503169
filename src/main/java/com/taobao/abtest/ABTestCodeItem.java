/*
 * Base for test code run by ABTest: it keeps the test name, and subclasses supply baseline() and
 * public no-argument bucket methods.
 */
package com.taobao.abtest;

public abstract class ABTestCodeItem {

  /**
   * 测试名称（对应BTS的baseName字段）
   */
  public String mTestName;

  /**
   * @param baseName 测试名称（对应BTS的baseName字段）
   */
  public ABTestCodeItem(String baseName) {
    this.mTestName = baseName;
  }

  /**
   * 基线
   */
  public abstract void baseline();


}
