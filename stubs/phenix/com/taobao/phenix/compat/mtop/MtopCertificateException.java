// Stand-in for the Phenix image library (com.taobao.phenix.compat.mtop.MtopCertificateException): a failure of an image request made over the
// Taobao network stack.
package com.taobao.phenix.compat.mtop;

public class MtopCertificateException extends Exception {
    public MtopCertificateException(String message) {
        super(message);
    }
}
