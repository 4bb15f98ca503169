package com.taobao.taolive.qa.millionbaby.Model;

/**
 * The reward part of an Answer (the CDN answer JSON's "reward" object).
 */
public class Reward {
}
