/*
 * Plain data holder for one question's published answer: its option tallies, reward, sponsors, the
 * player's pick, and the timing fields used to decide when the answer page appears.
 */
package com.taobao.taolive.qa.millionbaby.Model;

import java.util.List;

public class Answer { //实际上是答案+结果+奖励的合集
    public int totalCount; //答题人数

    public Reward reward;
    public int totalCount4Loser; //本次一共多少人回流
    public long time2InvalidateSEI;

    public int sequence;
    public List<Option> options;
    public String myAnswer = "";
    public List<Sponsor> sponsors;
    public String answer;
    public String title;
    public String atmosphereUrl;//大气通知URL
    public long cdnTime;
    public long currentTime;
}
