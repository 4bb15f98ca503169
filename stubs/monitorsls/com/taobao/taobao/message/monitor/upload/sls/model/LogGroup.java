// Stand-in for the SLS SDK's log group (monitor's copy of the SDK): the logs posted together.
package com.taobao.taobao.message.monitor.upload.sls.model;

import java.util.ArrayList;
import java.util.List;

public class LogGroup {
    private final List<Log> logs = new ArrayList<>();

    public void PutLog(Log log) {
        logs.add(log);
    }

    public List<Log> getLogs() {
        return logs;
    }
}
