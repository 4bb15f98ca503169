// Stand-in for the Alibaba uploader SDK (sdk.uploader.api.Logger2, why an upload failed): the
// exported name of d.v.a.g_2.
package sdk.uploader.api;

import d.v.a.g_2;

public class Logger2 extends g_2 {
    public Logger2(String code, String subcode, String info) {
        super(code, subcode, info);
    }
}
