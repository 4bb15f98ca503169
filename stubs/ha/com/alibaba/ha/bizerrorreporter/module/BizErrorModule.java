// Stand-in for the crash and error reporting SDK's (com.alibaba.ha.bizerrorreporter) business error record.
package com.alibaba.ha.bizerrorreporter.module;

import java.util.Map;

public class BizErrorModule {
    public String businessType;
    public AggregationType aggregationType;
    public String exceptionId;
    public String exceptionCode;
    public String exceptionVersion;
    public String exceptionDetail;
    public Object exceptionArg1;
    public Object exceptionArg2;
    public Object exceptionArg3;
    public Map<String, Object> exceptionArgs;
    public Thread thread;
    public Throwable throwable;
}
