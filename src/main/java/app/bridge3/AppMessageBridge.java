/*
 * Lifecycle, naming and message-passing contract implemented by AppMessageHandler and BridgeBase.
 */
package app.bridge3;

import com.tmall.atm.atmbiz.thirdpartyapp.bridge.rapi.RAtmpMsgNotify;

public interface AppMessageBridge {

    void onStart();

    void onStop();

    String getName();

    void onMessage(String json);

    void send(RAtmpMsgNotify msg);

}
