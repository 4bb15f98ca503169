package com.alipay.mobile.security.bio.runtime;

/**
 * The bio runtime's resource manager: it holds the checker of the device's CPU architecture that
 * decides which native libraries a device needs.
 */
public class BioResManager {
    private static final BioResManager INSTANCE = new BioResManager();

    private final CpuArchChecker cpuArchChecker = new CpuArchChecker();

    public static BioResManager getInstance() {
        return INSTANCE;
    }

    public CpuArchChecker getCpuArchChecker() {
        return cpuArchChecker;
    }
}
