// Stand-in for the Phenix image library (com.taobao.phenix.compat.mtop.MtopInvalidHostException): a failure of an image request made over the
// Taobao network stack.
package com.taobao.phenix.compat.mtop;

public class MtopInvalidHostException extends Exception {
    public MtopInvalidHostException(String message) {
        super(message);
    }
}
