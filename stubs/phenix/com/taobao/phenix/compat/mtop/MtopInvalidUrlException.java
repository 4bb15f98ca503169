// Stand-in for the Phenix image library (com.taobao.phenix.compat.mtop.MtopInvalidUrlException): a failure of an image request made over the
// Taobao network stack.
package com.taobao.phenix.compat.mtop;

public class MtopInvalidUrlException extends Exception {
    public MtopInvalidUrlException(String message) {
        super(message);
    }
}
