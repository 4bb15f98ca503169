/*
 * Contract for the beacon search: init before startSearch, stopSearch or destory to end it, and
 * two blocking server queries whose outcomes are reported through a code in the returned response.
 */
package app.beacon2;

import android.content.Context;

import com.tmall.ighw.open_beacon.model.BeaconSearchConfig;
import com.tmall.ighw.open_beacon.network.BeaconChannelResponse;
import com.tmall.ighw.open_beacon.network.BeaconSearchResponse;

import org.altbeacon.beacon.RangeNotifier;

import org.altbeacon.beacon.Beacon;

public interface BeaconSearcher {
    boolean init(Context context);

    void destory();

    boolean startSearch(BeaconSearchConfig config, RangeNotifier rangeNotifier, BeaconChannelResponse channel, BeaconSearcher2.SearchCallback callback);

    void stopSearch();

    BeaconChannelResponse queryChannel(); // 同步接口，需主动检查 code

    BeaconSearchResponse querySearch(Beacon beacon);

    void updateConfig(BeaconSearchConfig config);
}
