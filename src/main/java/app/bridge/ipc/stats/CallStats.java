package app.bridge.ipc.stats;

import java.util.ArrayList;
import java.util.List;

/**
 * The stats of IPC calls, kept in memory: one record per call, callback or recycle, committed
 * when it ends. The newest MAX_RECORDS are kept.
 */
public class CallStats {
    public static final int MAX_RECORDS = 200;
    public static final List<Record> records = new ArrayList<>();

    /**
     * One call's stats. Type 0 construct, 1 get instance, 2 method call, 3 callback, 4 recycle
     * through a provider caller, 5 recycle through a remote caller.
     */
    public static class Record {
        public final int type;
        public String serviceName;
        public String methodName;
        public int errorCode;
        public boolean degrade;
        public long costTime;
        public long invokeTime;
        public int dataSize;

        public Record(int type) {
            this.type = type;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public void setMethodName(String methodName) {
            this.methodName = methodName;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public void setDegrade(boolean degrade) {
            this.degrade = degrade;
        }

        public void setCostTime(long costTime) {
            this.costTime = costTime;
        }

        public void setInvokeTime(long invokeTime) {
            this.invokeTime = invokeTime;
        }

        public void setDataSize(int dataSize) {
            this.dataSize = dataSize;
        }

        public void commit() {
            synchronized (records) {
                records.add(this);
                if (records.size() > MAX_RECORDS) {
                    records.remove(0);
                }
            }
        }
    }
}
