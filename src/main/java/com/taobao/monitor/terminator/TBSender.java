package com.taobao.monitor.terminator;

import com.taobao.monitor.terminator.impl.Stage;
import com.taobao.monitor.terminator.impl.StageTransfer;
import com.taobao.monitor.terminator.logger.Logger;

/**
 * Sends each white-page record to the app log as text: the page, its errors and reasons, and its
 * recorded stages.
 */
public class TBSender implements StageObserver {

    public static final String TAG = "TBSender";

    private final StageTransfer transfer = new StageTransfer();

    @Override
    public void call(Stage stage) {
        if (stage == null) {
            return;
        }
        StringBuilder report = new StringBuilder(transfer.transfer(stage));
        if (stage.getReasons() != null) {
            report.append("Reasons:").append(stage.getReasons().getSimpleReasons());
        }
        Logger.e(TAG, "whitePage", stage.getPageType(), report.toString());
    }
}
