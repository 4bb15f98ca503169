package beacon.ble.transmit;

import android.bluetooth.le.AdvertiseCallback;
import android.content.Context;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.BeaconTransmitter;

/**
 * Stand-in for the BLE beacon transmitter library (beacon.ble.transmit), which is not served: it
 * advertises through AltBeacon's BeaconTransmitter.
 */
public class BeaconAdvertiser {
    private final BeaconTransmitter transmitter;

    public BeaconAdvertiser(Context context, BeaconParser parser) {
        transmitter = new BeaconTransmitter(context, parser);
    }

    /** 0 when this device can advertise, otherwise the reason it cannot (AltBeacon's codes). */
    public static int checkTransmissionSupported(Context context) {
        return BeaconTransmitter.checkTransmissionSupported(context);
    }

    public boolean isAdvertising() {
        return transmitter.isStarted();
    }

    public void setTxPowerLevel(int level) {
        transmitter.setAdvertiseTxPowerLevel(level);
    }

    public void setAdvertiseMode(int mode) {
        transmitter.setAdvertiseMode(mode);
    }

    public void startAdvertising(Beacon beacon, AdvertiseCallback callback) {
        transmitter.startAdvertising(beacon, callback);
    }

    public void stopAdvertising() {
        transmitter.stopAdvertising();
    }
}
