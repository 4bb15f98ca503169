package lib.beacon.ranging;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import java.util.Collection;

/**
 * Stand-in for the beacon ranging library's RangeListener: a ranging callback over the
 * AltBeacon library's RangeNotifier, handing each ranging pass to onBeaconsRanged.
 */
public abstract class RangeListener implements RangeNotifier {

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        onBeaconsRanged(beacons, region);
    }

    public abstract void onBeaconsRanged(Collection<Beacon> beacons, Region region);
}
