package com.taobao.taolive.qa.millionbaby.Model;

/**
 * An SEI message of the live stream: its type ("mb" for the quiz) and its JSON data.
 */
public class SEI {
    public String type;
    public String data;
}
