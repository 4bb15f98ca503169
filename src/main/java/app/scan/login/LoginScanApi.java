/*
 * Issues the two network requests of scan-to-login. Each method builds its request object, fills
 * it from the arguments and sends it through a fresh NetCaller. The caller then hands the typed
 * response to the given listener. discernLoginScan sends the scanned info with a type code.
 * syncLoginInfo sends a token and a state code. Nothing here enforces an order between the two
 * calls.
 */
package app.scan.login;

import com.alibaba.wireless.ma.mtop.ComTaobaoMtopLoginScanDiscernRequest;
import com.alibaba.wireless.ma.mtop.ComTaobaoMtopLoginScanDiscernResponse;
import com.alibaba.wireless.ma.mtop.ComTaobaoMtopLoginScanDiscernResponseData;
import com.alibaba.wireless.ma.mtop.ComTaobaoMtopLoginScanSyncLoginInfoRequest;
import com.alibaba.wireless.ma.mtop.ComTaobaoMtopLoginScanSyncLoginInfoResponse;
import com.alibaba.wireless.ma.mtop.ComTaobaoMtopLoginScanSyncLoginInfoResponseData;

import app.observable.AbstractNetListener;
import app.observable.NetCaller;

public class LoginScanApi {
    public static void discernLoginScan(String info, int iCode, final AbstractNetListener<ComTaobaoMtopLoginScanDiscernResponseData> listener) {
        ComTaobaoMtopLoginScanDiscernRequest request = new ComTaobaoMtopLoginScanDiscernRequest();
        request.setInfo(info);
        request.setType(iCode);
        // A new NetCaller per call, so requests share no caller state.
        NetCaller caller = new NetCaller();
        caller.request(request, ComTaobaoMtopLoginScanDiscernResponse.class, listener);
    }

    public static void syncLoginInfo(String id, int iCode, AbstractNetListener<ComTaobaoMtopLoginScanSyncLoginInfoResponseData> listener) {
        ComTaobaoMtopLoginScanSyncLoginInfoRequest request = new ComTaobaoMtopLoginScanSyncLoginInfoRequest();
        // The id argument is sent as the request token and iCode as its state.
        request.setToken(id);
        request.setState(iCode);
        NetCaller caller = new NetCaller();
        caller.request(request, ComTaobaoMtopLoginScanSyncLoginInfoResponse.class, listener);
    }
}
