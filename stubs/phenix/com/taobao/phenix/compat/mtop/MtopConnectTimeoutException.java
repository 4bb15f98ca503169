// Stand-in for the Phenix image library (com.taobao.phenix.compat.mtop.MtopConnectTimeoutException): a failure of an image request made over the
// Taobao network stack.
package com.taobao.phenix.compat.mtop;

public class MtopConnectTimeoutException extends Exception {
    public MtopConnectTimeoutException(String message) {
        super(message);
    }
}
