/*
 * Base bridge class. Its getValue, register, unregister and getJson methods throw
 * NullPointerException through `throw null`, and its Handler.Callback and AppMessageBridge methods
 * do nothing or return false or null. StringLookupBridge and StringQueryBridge extend it with a
 * string getter, and SessionInfo calls its accessors.
 */
package app.bridge3;

import android.os.Handler;
import android.os.Message;

import com.tmall.atm.atmbiz.thirdpartyapp.bridge.rapi.RAtmpMsgNotify;

import org.json.JSONObject;

public class BridgeBase implements Handler.Callback, AppMessageBridge {

    public Object getValue(String paramName, boolean triggerException) {
        throw null;
    }

    public void register(String tag, Callback2 callback) {
        throw null;
    }


    public void unregister(String tag, Callback2 callback) {
        throw null;
    }

    public JSONObject getJson(boolean value) {
        throw null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false tells Handler that the message was not consumed, so Handler's own
        // handleMessage runs next.
        return false;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void onMessage(String json) {

    }

    @Override
    public void send(RAtmpMsgNotify msg) {

    }
}
