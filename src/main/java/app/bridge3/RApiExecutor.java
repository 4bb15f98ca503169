/*
 * Runs RApi requests for SessionInfo.sendRequest; execute here throws NullPointerException.
 */
package app.bridge3;

import com.tmall.atm.atmbiz.thirdpartyapp.bridge.rapi.RApi;
import com.tmall.atm.atmbiz.thirdpartyapp.bridge.rapi.RResponse;

public class RApiExecutor {
    public RResponse execute(RApi api) {
        throw null;
    }
}
