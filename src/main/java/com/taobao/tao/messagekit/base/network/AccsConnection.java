package com.taobao.tao.messagekit.base.network;

import com.taobao.tao.messagekit.base.model.BaseConnection;

/** The message kit's ACCS transport; the app sends each package over its ACCS channel. */
public abstract class AccsConnection extends BaseConnection {

    /** What goes out: the ACCS service, the data id, its target and host, and the bytes. */
    public static class DataPackage {
        public String serviceId;
        public String dataId;
        public String host;
        public String target;
        public byte[] data;

        public byte[] getBytes() {
            return data;
        }

        public String getTarget() {
            return target;
        }
    }

    public abstract void sendData(DataPackage dp);
}
