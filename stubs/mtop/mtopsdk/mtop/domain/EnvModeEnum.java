// Stand-in for mtopsdk.mtop.domain.EnvModeEnum (Alibaba MTOP SDK): the server environment an Mtop
// instance is switched to.
package mtopsdk.mtop.domain;

public enum EnvModeEnum {
    ONLINE(0),
    PREPARE(1),
    TEST(2),
    TEST_SANDBOX(3);

    private final int envMode;

    EnvModeEnum(int envMode) {
        this.envMode = envMode;
    }

    public int getEnvMode() {
        return envMode;
    }
}
