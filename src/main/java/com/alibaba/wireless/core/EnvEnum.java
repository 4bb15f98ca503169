/*
 * Environment names that ServiceConfig.setEnvMode stores under its env_mode key. Because enum
 * constants are single shared instances, setEnvMode changes the string for every user of that
 * constant.
 */
package com.alibaba.wireless.core;

public enum EnvEnum {
	/**
	 * 环境，只能为：
	 * 1. online：线上环境（默认）
	 * 2. prepare：预发环境
	 * 3. test：测试环境
	 * 4. test_sandbox:SANDBOX环境
	 */
    ONLINE("online"),
    PREPARE("prepare"),
    TEST("test"),
    TEST_SANDBOX("test_sandbox");

    public String envMode;

    EnvEnum(String envMode) {
        this.envMode = envMode;
    }

    public String getEnvMode() {
        return envMode;
    }

    public void setEnvMode(String envMode) {
        this.envMode = envMode;
    }
}
