/*
 * Performs the confirm step of a confirmation dialog. On click it merges the stored parameters
 * into the data source, loads it on the io scheduler and hands the result, on the main thread, to
 * a ConfirmResultSubscriber. The public final fields carry what that subscriber needs afterwards:
 * a success URL, the view for its Context, the item id to refresh and a success message.
 */
package app.dinamic.event;

import android.content.DialogInterface;
import android.view.View;

import com.alibaba.wireless.lst.turbox.core.model.DataSource;

import java.util.Map;

import app.template.view.DataSourceLoader;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final Map params;
    public final DataSource source;
    public final String successUrl;
    public final View view;
    public final Object refreshItemId;
    public final String successMessage;

    /**
     * The handler argument is accepted but not stored.
     */
    public ConfirmClickListener(ConfirmDialogHandler handler, Map params, DataSource successDataSourceConfig, String successUrl, View view, Object refreshItemId, String successMessage) {
        this.params = params;
        this.source = successDataSourceConfig;
        this.successUrl = successUrl;
        this.view = view;
        this.refreshItemId = refreshItemId;
        this.successMessage = successMessage;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (params != null) {
            // With null params the data source is loaded exactly as it was configured.
            source.putParams(params);
        }

        // Loading runs on the io scheduler, and results arrive on the main thread, where the
        // subscriber navigates and shows toasts.
        DataSourceLoader.loadData(source).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConfirmResultSubscriber(this));
    }
}
