// Stand-in for mtopsdk.mtop.intf.MtopSetting (Alibaba MTOP SDK): static settings, kept in memory.
package mtopsdk.mtop.intf;

public class MtopSetting {
    static volatile int onlineAppKeyIndex;
    static volatile int dailyAppKeyIndex;

    public static void setAppKeyIndex(int onlineIndex, int dailyIndex) {
        onlineAppKeyIndex = onlineIndex;
        dailyAppKeyIndex = dailyIndex;
    }
}
