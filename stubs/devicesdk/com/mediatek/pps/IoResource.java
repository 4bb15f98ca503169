// Stand-in for MediaTek's performance service (com.mediatek.pps): a Io resource request.
package com.mediatek.pps;

public class IoResource {
    public final int level;
    public final int timeout;

    private IoResource(int level, int timeout) {
        this.level = level;
        this.timeout = timeout;
    }

    public static class IoResourceBuilder {
        private int level;
        private int timeout;

        public IoResourceBuilder setIoLevel(int level) {
            this.level = level;
            return this;
        }

        public IoResourceBuilder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public IoResource create() {
            return new IoResource(level, timeout);
        }
    }
}
