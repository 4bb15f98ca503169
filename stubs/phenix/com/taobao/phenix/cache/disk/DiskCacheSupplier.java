// Stand-in for the Phenix image library (com.taobao.phenix.cache.disk): the disk caches that Phenix has.
package com.taobao.phenix.cache.disk;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DiskCacheSupplier {
    private final List<DiskCache> caches;

    public DiskCacheSupplier(List<DiskCache> caches) {
        this.caches = caches;
    }

    public Collection<DiskCache> getAll() {
        return Collections.unmodifiableList(caches);
    }
}
