// Stand-in for the Phenix image library (com.taobao.phenix.builder): builds Phenix's disk caches (one for
// images, "phenix_disk"), once.
package com.taobao.phenix.builder;

import com.taobao.phenix.cache.disk.DiskCache;
import com.taobao.phenix.cache.disk.DiskCacheSupplier;

import java.util.Collections;

public class DiskCacheBuilder {
    private DiskCacheSupplier supplier;

    public synchronized DiskCacheSupplier build() {
        if (supplier == null) {
            supplier = new DiskCacheSupplier(Collections.singletonList(new DiskCache("phenix_disk")));
        }
        return supplier;
    }
}
