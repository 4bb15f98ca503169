package com.taobao.weaver.log;

/**
 * Levels of Weaver log lines; the description is the level's name in the remote log.
 */
public enum WMLogLevel {
    ERROR("error"),
    WARNING("warning"),
    INFO("info"),
    DEBUG("debug"),
    VERBOSE("verbose");

    private final String description;

    WMLogLevel(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
