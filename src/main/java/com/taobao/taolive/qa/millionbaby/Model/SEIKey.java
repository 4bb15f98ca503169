package com.taobao.taolive.qa.millionbaby.Model;

/**
 * The quiz data of an SEI: the question sequence and either the question's cipher key or the answer.
 */
public class SEIKey {
    public int seq;
    public String cipher;
    public String ans;
}
