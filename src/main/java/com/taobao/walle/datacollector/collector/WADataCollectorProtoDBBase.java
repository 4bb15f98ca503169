package com.taobao.walle.datacollector.collector;

/**
 * WADataCollector proto db base
 */
public class WADataCollectorProtoDBBase extends WADataCollectorBase {
    public long duration = 60 * 1000;

    /**
     * Null data gives -1 (code 1017); any other data gives 0, which commit reports as a failure
     * with code 1000.
     */
    public long save() {
        if(data == null) {
            // data is empty
            return -1;
        }

        return 0;
    }
}
