// Stand-in for mtopsdk.mtop.global.SwitchConfig (Alibaba MTOP SDK): global switches, kept in memory.
package mtopsdk.mtop.global;

public class SwitchConfig {
    private static final SwitchConfig INSTANCE = new SwitchConfig();
    private volatile boolean globalSpdySwitchOpen = true;
    private volatile boolean globalSpdySslSwitchOpen = true;

    public static SwitchConfig getInstance() {
        return INSTANCE;
    }

    public SwitchConfig setGlobalSpdySwitchOpen(boolean open) {
        globalSpdySwitchOpen = open;
        return this;
    }

    public boolean isGlobalSpdySwitchOpen() {
        return globalSpdySwitchOpen;
    }

    public SwitchConfig setGlobalSpdySslSwitchOpen(boolean open) {
        globalSpdySslSwitchOpen = open;
        return this;
    }

    public boolean isGlobalSpdySslSwitchOpen() {
        return globalSpdySslSwitchOpen;
    }
}
