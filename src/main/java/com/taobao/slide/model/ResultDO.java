package com.taobao.slide.model;

import java.io.Serializable;
import java.util.List;

/**
 * What a slide pod or tag delivers to its subscribers: the pod's name and version, its resources and
 * the extra JSON of the release.
 */
public class ResultDO implements Serializable {
    public String name;
    public String version;
    public List<PayloadDO> resources;
    public String peaExtra;

    @Override
    public String toString() {
        return "ResultDO{name=" + name + ", version=" + version + ", resources="
                + (resources == null ? 0 : resources.size()) + ", peaExtra=" + peaExtra + "}";
    }
}
