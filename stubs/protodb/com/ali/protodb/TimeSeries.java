// Stand-in for ProtoDB (com.ali.protodb): one time series; records ("name field:type,..." with
// their values) are kept in memory with their time, dropping those older than the time to live
// (0 keeps all) and the oldest once the size budget (about 8 bytes a value) is used up.
package com.ali.protodb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TimeSeries {
    public static class Record {
        public final long time;
        public final String schema;
        public final Object[] values;

        Record(long time, String schema, Object[] values) {
            this.time = time;
            this.schema = schema;
            this.values = values;
        }
    }

    public final String name;
    public final long ttlMillis;
    public final int maxBytes;
    private final List<Record> records = new ArrayList<>();
    private int bytes;

    TimeSeries(String name, long ttlMillis, int maxBytes) {
        this.name = name;
        this.ttlMillis = ttlMillis;
        this.maxBytes = maxBytes;
    }

    public synchronized void appendRecord(String schema, Object[] values) {
        long now = System.currentTimeMillis();
        Record record = new Record(now, schema, values == null ? new Object[0] : values.clone());
        records.add(record);
        bytes += size(record);
        Iterator<Record> it = records.iterator();
        while (it.hasNext()) {
            Record old = it.next();
            boolean expired = ttlMillis > 0 && now - old.time > ttlMillis;
            if (!expired && bytes <= maxBytes) {
                break;
            }
            it.remove();
            bytes -= size(old);
        }
    }

    public synchronized List<Record> records() {
        return new ArrayList<>(records);
    }

    private static int size(Record record) {
        return 8 * (record.values.length + 1);
    }
}
