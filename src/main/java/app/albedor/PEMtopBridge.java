/*
 * Adds a before filter and an after filter, both named "PEFilter", to the Mtop filter chain so
 * each request can be tied to the page that was current when it was sent. doBefore stores that
 * page under the request's seqNo; doAfter takes it out and, for successful responses with JSON
 * data, posts the lowercased API name and the data text to the listener on the main thread. Each
 * filter returns "CONTINUE".
 */
package app.albedor;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.framework.filter.IAfterFilter;
import mtopsdk.framework.filter.IBeforeFilter;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONObject;

public class PEMtopBridge {

    public interface PageKeyProvider {
        FragmentSwitchTracker.PageInfo2 getCurrentKey();
    }

    public interface ActionListener {
        void onAction(FragmentSwitchTracker.PageInfo2 page, String apiName, String payload);
    }

    /**
     * Pending requests by seqNo; an entry lives from doBefore until doAfter removes it, and
     * requests from pages without actions never get one.
     */
    public Map<String, FragmentSwitchTracker.PageInfo2> pageKeys = new HashMap<>();
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whatever thread the
     * filters run on.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public ActionListener listener;

    public PEMtopBridge() {
    }

    public void registerFilters(Application application, final PageKeyProvider keyProvider) {
        Mtop.instance(application).getMtopConfig()
                .filterManager.addBefore(new IBeforeFilter() {
            @NonNull
            @Override
            public String getName() {
                return "PEFilter";
            }

            @Override
            public String doBefore(MtopContext context) {
                if (context == null || context.mtopRequest == null) {
                    return "CONTINUE";
                }
                String message = "PEMtopFilter: doBefore=" + context.mtopRequest.getApiName();
                FragmentSwitchTracker.PageInfo2 current = keyProvider.getCurrentKey();
                if (current != null) {
                    // Nothing is stored when the provider returns null.
                    pageKeys.put(context.seqNo, current);
                }
                return "CONTINUE";
            }
        });
        Mtop.instance(application).getMtopConfig()
                .filterManager.addAfter(new IAfterFilter() {
            @NonNull
            @Override
            public String getName() {
                return "PEFilter";
            }

            @Override
            public String doAfter(MtopContext context) {
                final FragmentSwitchTracker.PageInfo2 page =
                        context == null ? null : pageKeys.remove(context.seqNo);
                if (listener != null) {
                    final MtopResponse mtopResponse = context.mtopResponse;
                    if (mtopResponse != null && mtopResponse.isApiSuccess()) {
                        final JSONObject data = mtopResponse.getDataJsonObject();
                        if (data != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    String api = mtopResponse.getApi();
                                    if (!TextUtils.isEmpty(api)) {
                                        String message = "PEMtopFilter: doAfter=" + api;
                                        // Listeners receive the API name in lowercase and the data
                                        // object as JSON text.
                                        listener.onAction(page, api.toLowerCase(), data.toString());
                                    }
                                }
                            });
                        }
                    }
                }
                return "CONTINUE";
            }
        });
    }

    /**
     * Until a listener is set, doAfter posts nothing.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }
}
