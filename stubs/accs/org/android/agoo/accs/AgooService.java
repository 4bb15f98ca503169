// Stand-in for the Agoo push SDK (org.android.agoo.accs): the ACCS service Agoo runs on; it receives
// nothing here (no push connection).
package org.android.agoo.accs;

import com.taobao.accs.base.TaoBaseService;

public class AgooService extends TaoBaseService {
    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) {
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
