/*
 * Thin wrapper that forwards a polling request for one game to the shared QA manager singleton,
 * along with the stored listener.
 */
package com.taobao.taolive.qa.millionbaby.business;

import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAManager;
import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAManagerDelegate;

public class TaobaoAliveHqPollingBusiness {
    public TBLiveQAManagerDelegate.PollingCompleteLisener mLisener;

    public TaobaoAliveHqPollingBusiness(TBLiveQAManagerDelegate.PollingCompleteLisener lisener) {
        mLisener = lisener;
    }

    public void exe(long gameId) {
        // The empty-string concatenation turns the long id into its decimal string.
        TBLiveQAManager.getInstance().requestPollingWithGameId("" + gameId, mLisener);
    }
}
