/*
 * Data holder for one answer choice; its value starts as "0".
 */
package com.taobao.taolive.qa.millionbaby.Model;

public class Option {
    public String title;
    public String value; //用户选择的选项
    public int selectCount;
    public int sequence;

    public Option() {
        value = "0";
    }
}
