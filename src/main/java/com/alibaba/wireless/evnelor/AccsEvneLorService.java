package com.alibaba.wireless.evnelor;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.poplayer.EvneLor;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.taobao.accs.base.TaoBaseService;

import java.util.ArrayList;
import java.util.List;

/**
 * ACCS service of the pop layer: pushed config updates go to EvneLor's incremental configs. Updates
 * that come before the pop layer has a current Activity are kept and sent once it has one
 * (sendAccsCacheData).
 */
public class AccsEvneLorService extends TaoBaseService {

    public static final List<JSONObject> sCache = new ArrayList<>();

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) {
        try {
            JSONObject update = data == null ? null : JSON.parseObject(new String(data, "UTF-8"));
            if (update == null) {
                return;
            }
            synchronized (sCache) {
                sCache.add(update);
            }
            if (EvneLor.isSetup() && EvneLor.getReference().internalGetCurrentActivity() != null) {
                sendAccsCacheData(getApplicationContext());
            }
        } catch (Throwable e) {
            PopLayerLog.dealException("AccsEvneLorService.onData.error", e);
        }
    }

    /** Sends the kept updates to the pop layer, oldest first. */
    public static void sendAccsCacheData(Context context) {
        if (!EvneLor.isSetup()) {
            return;
        }
        List<JSONObject> updates;
        synchronized (sCache) {
            updates = new ArrayList<>(sCache);
            sCache.clear();
        }
        for (JSONObject update : updates) {
            EvneLor.getReference().updateCacheConfigIncrementalAsync(update);
        }
    }

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) {
    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) {
    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) {
    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo) {
    }
}
