package com.taobao.android.upp.syncconfig.config;

import android.text.TextUtils;

/**
 * One plan as the plan config names it: its id and the version of its content. Two items are
 * equal when both match, so a diff sees a new version as a change.
 */
public class ConfigItem {
    public String planId;
    public String version;

    public ConfigItem() {
    }

    public ConfigItem(String planId, String version) {
        this.planId = planId;
        this.version = version;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConfigItem)) {
            return false;
        }
        ConfigItem other = (ConfigItem) o;
        return TextUtils.equals(planId, other.planId) && TextUtils.equals(version, other.version);
    }

    @Override
    public int hashCode() {
        return (planId == null ? 0 : planId.hashCode()) * 31 + (version == null ? 0 : version.hashCode());
    }

    @Override
    public String toString() {
        return planId + "@" + version;
    }
}
