package com.taobao.android.upp.syncconfig.config;

import java.util.List;

/**
 * The plan config that UPP syncs to: the plans with their versions, the config's publish version,
 * and the longest random delay (ms, as text) before a sync asks the server.
 */
public class PlanConfig {
    public List<ConfigItem> planConfig;
    public String version;
    public String delayTime;

    public List<ConfigItem> getPlanConfig() {
        return planConfig;
    }

    public void setPlanConfig(List<ConfigItem> planConfig) {
        this.planConfig = planConfig;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }
}
