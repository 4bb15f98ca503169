/*
 * The single entry point that every registered operation handler implements, taking the tapped
 * operation and its group id.
 */
package app.trade.operation.action;

import android.content.Context;

import com.alibaba.wireless.lst.page.trade.model.OperationModel;

public interface OperationAction {
    void execute(Context context, OperationModel model, String groupId);
}
