package com.taobao.taolive.qa.millionbaby.Model;

/**
 * The game a TBLiveMillionBabyManager runs, built from the host's base info.
 */
public class TBLiveMillionBabyDetail {
    public String sk;
    public String gameId;
    public boolean canAnswer;
    public String unlimitCardNum;
    public String liveId;
}
