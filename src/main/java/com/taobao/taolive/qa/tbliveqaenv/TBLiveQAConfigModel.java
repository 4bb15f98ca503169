/*
 * Holds the host's game timing settings in milliseconds, with questionTime in its own unit.
 * checkConfigValue puts the values back in range.
 */
package com.taobao.taolive.qa.tbliveqaenv;

public class TBLiveQAConfigModel {
    public int    appEnvironment   = 0;
    public String CDNUrl;
    public int    questionTime     = 10;
    public int    cdnLoopTime      = 2000;
    public int    submitDelayTime  = 3000;
    public int    reviveDelayTime  = 1000;

    /**
     * Values of zero or less go back to their defaults. The three delays are also raised to at
     * least 1000, so a cdnLoopTime of 500 becomes 1000.
     */
    public void checkConfigValue() {
        questionTime = questionTime <= 0 ? 10 : questionTime;
        cdnLoopTime = cdnLoopTime <= 0 ? 2000 : cdnLoopTime;
        cdnLoopTime = Math.max(1000, cdnLoopTime);
        submitDelayTime = submitDelayTime <= 0 ? 3000 : submitDelayTime;
        submitDelayTime = Math.max(1000, submitDelayTime);
        reviveDelayTime = reviveDelayTime <= 0 ? 1000 : reviveDelayTime;
        reviveDelayTime = Math.max(1000, reviveDelayTime);
    }
}
