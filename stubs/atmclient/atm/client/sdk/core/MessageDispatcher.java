// Stand-in for the Tmall ATM terminal client SDK (atm.client.sdk.core.MessageDispatcher): takes the
// host's messages of one type; a dispatcher overrides what it handles.
package atm.client.sdk.core;

import com.tmall.atm.atmbiz.thirdpartyapp.bridge.rapi.RAtmpMsgNotify;

public class MessageDispatcher {
    public void onMessage(String payload) {
    }

    public void onAppMessage(RAtmpMsgNotify msg) {
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    /** The external device info the host asks for; none by default. */
    public String getExternalDeviceInfo() {
        return null;
    }
}
