// Stand-in for MediaTek's performance service (com.mediatek.pps): a Gpu resource request.
package com.mediatek.pps;

public class GpuResource {
    public final int level;
    public final int timeout;

    private GpuResource(int level, int timeout) {
        this.level = level;
        this.timeout = timeout;
    }

    public static class GpuResourceBuilder {
        private int level;
        private int timeout;

        public GpuResourceBuilder setGpuLevel(int level) {
            this.level = level;
            return this;
        }

        public GpuResourceBuilder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public GpuResource create() {
            return new GpuResource(level, timeout);
        }
    }
}
