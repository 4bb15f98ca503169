// Stand-in for the Phenix image library (com.taobao.phenix.compat.mtop.MtopIndifferentException): an image request failure
// with the network stack's own code (-200: no network).
package com.taobao.phenix.compat.mtop;

public class MtopIndifferentException extends Exception {
    private final int extraCode;

    public MtopIndifferentException(int extraCode, String message) {
        super(message);
        this.extraCode = extraCode;
    }

    public int getExtraCode() {
        return extraCode;
    }
}
