package com.taobao.taolive.qa.tbliveqaenv;

/**
 * What the host knows of the game and the viewer, handed to TBLiveQAManager.initWithQABaseInfo.
 */
public class TBLiveQABaseInfoModel {
    public String commonKey;
    public String gameId;
    public boolean canAnswer;
    public int unlimitCardNum;
    public String liveId;
    public String userId;
    public String bizId;
}
