package com.taobao.message.container.common.event.processor.monitor;

import java.util.Map;

/**
 * One traced event of a page, in the short keys it is written with: n name, d data, t time,
 * e exception, ss component snapshots, env page params, id trace id, pvId page view id, ln name of
 * the previous point, tag trace tag, ext extra values.
 */
public class TracePoint {
    public String n;
    public Map<String, Object> d;
    public long t;
    public String tag;
    public String e;
    public Map<String, Object> ss;
    public Map<String, Object> env;
    public String id;
    public String pvId;
    public String ln;
    public Map<String, String> ext;

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public void setD(Map<String, Object> d) {
        this.d = d;
    }

    public void setT(long t) {
        this.t = t;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setE(String e) {
        this.e = e;
    }

    public void setSs(Map<String, Object> ss) {
        this.ss = ss;
    }

    public void setEnv(Map<String, Object> env) {
        this.env = env;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPvId(String pvId) {
        this.pvId = pvId;
    }

    public void setLn(String ln) {
        this.ln = ln;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }
}
