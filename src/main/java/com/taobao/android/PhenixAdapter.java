package com.taobao.android;

import com.taobao.phenix.intf.Phenix;

/**
 * The image service's loader over Phenix: it holds the Phenix instance bound to the caller's
 * context.
 */
public class PhenixAdapter implements AliImageInterface {
    private final Phenix phenix;

    public PhenixAdapter(Phenix phenix) {
        this.phenix = phenix;
    }
}
