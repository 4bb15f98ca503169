/*
 * Copies tracking values from the route's query parameters into PageTracker before navigation and
 * never consumes a route: intercept always returns 0, so call always returns the model. spm, scm,
 * lstm and trace_id are skipped when absent or equal to the text "null", and spm also when it is
 * 0.0.0.0.
 */
package d.c.f.j0.c.intercept;

import android.net.Uri;

import app.tracking2.PageTracker;
import app.nav.router.Interceptor2;

import com.alibaba.wireless.lst.router.model.RoutingModel;

public class TrackingInterceptor implements Interceptor2 {

    @Override
    public int intercept(RoutingModel model) {
        String spm = model.queryParams().get("spm");
        if (spm != null && !"null".equals(spm) && !"0.0.0.0".equals(spm)) {
            PageTracker.getInstance().setSpmUrl(spm);
        }

        String scm = model.queryParams().get("scm");
        if (scm != null && !"null".equals(scm)) {
            PageTracker.getInstance().setNextPageProperty("pre_scm", scm);
        }

        String lstm = model.queryParams().get("lstm");
        if (lstm != null && !"null".equals(lstm)) {
            PageTracker.getInstance().setNextPageProperty("lstm-url", lstm);
        }

        String trackId = model.queryParams().get("trace_id");
        if (trackId != null && !"null".equals(trackId)) {
            PageTracker.getInstance().setNextPageProperty("pre_trace_id", trackId);
        }

        String fromKey = model.queryParams().get("utparam");
        // When the query map lacks utparam, it is read from the raw URI; the contains check avoids
        // parsing URIs that cannot hold it.
        if (fromKey == null && model.uri.contains("utparam")) {
            Uri uri = Uri.parse(model.uri);
            fromKey = uri.getQueryParameter("utparam");
        }

        // An empty utparam leaves the last page name unchanged.
        if (fromKey != null && !fromKey.isEmpty()) {
            PageTracker.getInstance().setLastPageName(fromKey);
        }

        return 0;
    }

    @Override
    public RoutingModel call(RoutingModel model) {
        int result = intercept(model);
        if (result == -1 || result == 1) {
            return null;
        }
        return model;
    }
}
