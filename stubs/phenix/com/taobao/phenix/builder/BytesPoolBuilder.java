// Stand-in for the Phenix image library (com.taobao.phenix.builder): builds Phenix's byte pool (1 MB), once.
package com.taobao.phenix.builder;

import com.taobao.phenix.bytes.BytesPool;

public class BytesPoolBuilder {
    private BytesPool pool;

    public synchronized BytesPool build() {
        if (pool == null) {
            pool = new BytesPool(1024 * 1024);
        }
        return pool;
    }
}
