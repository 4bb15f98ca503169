// Stand-in for the Phenix image library (com.taobao.phenix.compat.mtop.MtopReadTimeoutException): a failure of an image request made over the
// Taobao network stack.
package com.taobao.phenix.compat.mtop;

public class MtopReadTimeoutException extends Exception {
    public MtopReadTimeoutException(String message) {
        super(message);
    }
}
