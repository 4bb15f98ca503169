// Stand-in for the tcc_flutter mtop bridge plugin's TccMtopService: the app's side of mtop calls
// made from Flutter pages. The plugin answers each call through the service set here.
package tcc.flutter.mtop.bridge.service;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface TccMtopService {
    void request(String api, JSONObject params, MtopResultCallback callback, Context context);

    final class Holder {
        private static TccMtopService service;

        private Holder() {
        }

        public static void set(TccMtopService s) {
            service = s;
        }

        public static TccMtopService get() {
            return service;
        }
    }
}
