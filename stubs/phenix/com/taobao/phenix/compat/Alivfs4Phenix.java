// Stand-in for the Phenix image library (com.taobao.phenix.compat.Alivfs4Phenix): gives Phenix its disk caches.
package com.taobao.phenix.compat;

import com.taobao.phenix.intf.Phenix;

public class Alivfs4Phenix {
    public static void setupDiskCache() {
        Phenix.instance().diskCacheBuilder().build();
    }
}
