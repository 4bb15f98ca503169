package com.taobao.taolive.qa.millionbaby.Model;

/**
 * A sponsor shop shown on the result card.
 */
public class Sponsor {
    public String logoUrl;
    public String name;
    public String rewardLink;
    public long shopId;
}
