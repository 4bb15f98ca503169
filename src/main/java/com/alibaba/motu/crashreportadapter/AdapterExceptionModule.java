package com.alibaba.motu.crashreportadapter;

import com.alibaba.motu.crashreportadapter.module.AdapterBase;
import com.alibaba.motu.crashreportadapter.module.AggregationType;

import java.util.Map;

/**
 * One business exception to report: its business type (a type value of the SDK, named by its
 * toString, or a custom type name), how it is grouped, and what it carries.
 */
public class AdapterExceptionModule extends AdapterBase {
    public Object businessType;
    public String customizeBusinessType;
    public AggregationType aggregationType;
    public String exceptionCode;
    public String exceptionId;
    public String exceptionDetail;
    public String exceptionVersion;
    public Thread thread;
    public Throwable throwable;
    public Object exceptionArg1;
    public Object exceptionArg2;
    public Object exceptionArg3;
    public Map<String, Object> exceptionArgs;
}
