package com.taobao.slide.model;

import java.io.Serializable;
import java.util.List;

/**
 * The result of one pod: its name and version, the resources it carries and the pea extra JSON.
 */
public class ResultDO implements Serializable {
    public static final long serialVersionUID = 1L;
    public String name;
    public String version;
    public String peaExtra;
    public List<PayloadDO> resources;

    @Override
    public String toString() {
        return "ResultDO{name=" + name + ", version=" + version + ", peaExtra=" + peaExtra
                + ", resources=" + (resources == null ? 0 : resources.size()) + "}";
    }
}
