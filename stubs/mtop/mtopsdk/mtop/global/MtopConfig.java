// Stand-in for the MTOP SDK's per-instance configuration (Alibaba MTOP SDK): environment, ttid,
// device id, session and the filter manager of one Mtop instance.
package mtopsdk.mtop.global;

import android.content.Context;

import mtopsdk.framework.manager.FilterManager;
import mtopsdk.mtop.domain.EnvModeEnum;

public class MtopConfig {
    public final String instanceId;
    public Context context;
    public String ttid;
    public String deviceId;
    public String sid;
    public String uid;
    public String nick;
    public String ecode;
    public EnvModeEnum envMode = EnvModeEnum.ONLINE;
    public final FilterManager filterManager = new FilterManager();

    public MtopConfig(String instanceId) {
        this.instanceId = instanceId;
    }
}
