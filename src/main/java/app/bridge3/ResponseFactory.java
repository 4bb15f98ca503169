/*
 * Builds RResponse objects from an error code and a message, and holds one shared not-connected
 * response with code -5.
 */
package app.bridge3;

import com.tmall.atm.atmbiz.thirdpartyapp.bridge.rapi.RResponse;

public class ResponseFactory {

    public static final RResponse notConnected = create(-5, "atm not connect");

    public static RResponse create(int error, String message) {
        RResponse response = new RResponse();
        response.setRet(error);
        response.setMessage(message);
        return response;
    }
}
