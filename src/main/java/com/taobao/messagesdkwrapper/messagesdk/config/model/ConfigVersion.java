/*
 * Plain holder for two long version counters, incVersion and allVersion, both starting at 0. It
 * has getters, setters and a toString such as ConfigVersion{incVersion=3, allVersion=7}.
 */
package com.taobao.messagesdkwrapper.messagesdk.config.model;

import androidx.annotation.Keep;

@Keep
public class ConfigVersion {

    public long incVersion = 0;
    public long allVersion = 0;

    public long getAllVersion() {
        return allVersion;
    }

    public long getIncVersion() {
        return incVersion;
    }

    public void setAllVersion(long allVersion) {
        this.allVersion = allVersion;
    }

    public void setIncVersion(long incVersion) {
        this.incVersion = incVersion;
    }

    @Override
    public String toString() {
        return "ConfigVersion{" + "incVersion=" + incVersion + ", allVersion=" + allVersion + '}';
    }

}
