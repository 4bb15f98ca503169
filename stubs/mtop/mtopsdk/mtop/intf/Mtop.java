// Stand-in for mtopsdk.mtop.intf.Mtop (Alibaba MTOP SDK): an MTOP client instance (by instance id),
// with its environment, session and filters; build() makes a request that the in-memory
// MtopStandIn answers.
package mtopsdk.mtop.intf;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.global.MtopConfig;
import mtopsdk.mtop.util.MtopConvert;

public class Mtop {
    public static final String DEFAULT_INSTANCE_ID = "INNER";
    private static final Map<String, Mtop> INSTANCES = new HashMap<String, Mtop>();
    private static final AtomicInteger SEQ = new AtomicInteger();

    private final MtopConfig mtopConfig;

    private Mtop(String instanceId) {
        mtopConfig = new MtopConfig(instanceId);
    }

    public static Mtop instance(Context context) {
        return instance(DEFAULT_INSTANCE_ID, context, null);
    }

    public static Mtop instance(Context context, String ttid) {
        return instance(DEFAULT_INSTANCE_ID, context, ttid);
    }

    public static Mtop instance(String instanceId, Context context) {
        return instance(instanceId, context, null);
    }

    public static Mtop instance(String instanceId, Context context, String ttid) {
        if (instanceId == null || instanceId.length() == 0) {
            instanceId = DEFAULT_INSTANCE_ID;
        }
        Mtop mtop;
        synchronized (INSTANCES) {
            mtop = INSTANCES.get(instanceId);
            if (mtop == null) {
                mtop = new Mtop(instanceId);
                INSTANCES.put(instanceId, mtop);
            }
        }
        if (context != null && mtop.mtopConfig.context == null) {
            mtop.mtopConfig.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (ttid != null && ttid.length() > 0) {
            mtop.mtopConfig.ttid = ttid;
        }
        return mtop;
    }

    public String getInstanceId() {
        return mtopConfig.instanceId;
    }

    public MtopConfig getMtopConfig() {
        return mtopConfig;
    }

    public boolean checkMtopSDKInit() {
        return true;
    }

    public Mtop switchEnvMode(EnvModeEnum envMode) {
        if (envMode != null) {
            mtopConfig.envMode = envMode;
        }
        return this;
    }

    public Mtop registerTtid(String ttid) {
        mtopConfig.ttid = ttid;
        return this;
    }

    public Mtop registerSessionInfo(String sid, String userId) {
        return registerSessionInfo(sid, null, userId);
    }

    public Mtop registerSessionInfo(String sid, String ecode, String userId) {
        mtopConfig.sid = sid;
        mtopConfig.ecode = ecode;
        mtopConfig.uid = userId;
        return this;
    }

    public Mtop logout() {
        mtopConfig.sid = null;
        mtopConfig.ecode = null;
        mtopConfig.uid = null;
        return this;
    }

    public String getSid() {
        return mtopConfig.sid;
    }

    public String getMultiAccountSid(String userInfo) {
        return mtopConfig.sid;
    }

    public String getTtid() {
        return mtopConfig.ttid;
    }

    public boolean isLoggedIn() {
        return mtopConfig.sid != null && mtopConfig.sid.length() > 0;
    }

    public MtopBuilder build(IMTOPDataObject inputDo, String ttid) {
        return new MtopBuilder(this, MtopConvert.inputDoToMtopRequest(inputDo), ttid);
    }

    public MtopBuilder build(MtopRequest request, String ttid) {
        return new MtopBuilder(this, request, ttid);
    }

    String createSeqNo() {
        return mtopConfig.instanceId + "." + SEQ.incrementAndGet();
    }
}
