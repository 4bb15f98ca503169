/*
 * Holds a process-wide time offset in seconds and a mock data name. The offset lives in
 * mTimeTravelSec and goes to EvnelorInfoSharePreference only when asked, while the mock data is
 * always read from and written to the preferences.
 */
package com.alibaba.poplayer.info;

import android.text.TextUtils;

public class PopGlobalInfoManager {

    public long mTimeTravelSec = 0L;

    public static PopGlobalInfoManager instance() {
        return SingletonHolder.instance;
    }

    public String getPersistentMockData() {
        return EvnelorInfoSharePreference.getMockData();
    }

    public long getTimeTravelSec() {
        return mTimeTravelSec;
    }

    /**
     * Whether it is mock data mode
     */
    public boolean isPersistentMocking() {
        String mockData = EvnelorInfoSharePreference.getMockData();
        return !TextUtils.isEmpty(mockData);
    }

    public void setPersistentMockData(String mockDataName) {
        EvnelorInfoSharePreference.putMockData(mockDataName);
    }

    public void setTimeTravelSec(long sec, boolean persistent) {
        mTimeTravelSec = sec;

        if (persistent) {
            EvnelorInfoSharePreference.putTimeTravelSec(sec);
        } else {
            // A non-persistent offset stores 0, so a later syncTimeTravelSec resets the in-memory
            // offset to 0.
            EvnelorInfoSharePreference.putTimeTravelSec(0);
        }
    }


    /**
     * Reloads the time offset from the stored preferences
     */
    public void syncTimeTravelSec() {
        mTimeTravelSec = EvnelorInfoSharePreference.getTimeTravelSec();
    }

    public static class SingletonHolder {
        public static PopGlobalInfoManager instance = new PopGlobalInfoManager();
    }

}
