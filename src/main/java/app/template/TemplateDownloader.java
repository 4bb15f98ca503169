/*
 * Triggers DinamicX template downloads and reports their outcomes as tracking hits. The
 * constructor registers a notification listener on the given engine router. For each notification,
 * the listener sends a templateDownloadFinish or templateDownloadFailed hit for every item in the
 * finished and failed lists, with the item's name, version and URL. download skips items the
 * router can already fetch and otherwise passes a one-item list to the router. Listener work is
 * synchronized on the downloader, so notifications are reported one at a time.
 */
package app.template;

import com.taobao.android.dinamicx.DinamicXEngineRouter;
import com.taobao.android.dinamicx.notification.DXNotificationResult;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import app.tracking2.PageTracker;
import app.tracking2.PageTracker.HitBuilder;

import java.util.Arrays;

public class TemplateDownloader {
    /**
     * Set once in the constructor; the same router serves downloads and notifications.
     */
    DinamicXEngineRouter router;
    public TemplateDownloader(final DinamicXEngineRouter router) {
        this.router = router;
        router.registerNotificationListener(new IDXNotificationListener() {
            @Override
            public void onNotificationListener(DXNotificationResult result) {
                // Locking on the outer instance keeps hits from overlapping notifications from
                // interleaving.
                synchronized (TemplateDownloader.this) {
                    if(result == null){
                        return;
                    }

                    if(result.finishedTemplateItems != null){
                        for(int i = 0; i < result.finishedTemplateItems.size();i++){
                            DXTemplateItem item = result.finishedTemplateItems.get(i);
                            HitBuilder builder = PageTracker.newCustomHit("DinamicConfigureCenter");
                            builder.setControlName("templateDownloadFinish");
                            builder.putProperty("dxname", item.name);
                            // The numeric version is sent as text; for example, 3 becomes "3".
                            builder.putProperty("dxversion", String.valueOf(item.version));
                            builder.putProperty("dxurl", item.templateUrl);
                            builder.send2();
                        }
                    }
                    if(result.failedTemplateItems != null) {
                        for (int i = 0; i < result.failedTemplateItems.size(); i++) {
                            DXTemplateItem item = result.failedTemplateItems.get(i);
                            HitBuilder builder = PageTracker.newCustomHit("DinamicConfigureCenter");
                            builder.setControlName("templateDownloadFailed");
                            builder.putProperty("dxname", item.name);
                            builder.putProperty("dxversion", String.valueOf(item.version));
                            builder.putProperty("dxurl", item.templateUrl);
                            builder.send2();
                        }
                    }
                }
            }
        });
    }

    public void download(DXTemplateItem dxTemplateItem){
        // A non-null result means the router already holds a matching template, so no download
        // starts and no tracking hit follows.
        DXTemplateItem existItem = router.fetchTemplate(dxTemplateItem);
        if(existItem != null){
            return;
        }
        // Each call passes a one-element list, so every template is a separate download request.
        router.downLoadTemplates(Arrays.asList(dxTemplateItem));
    }
}
