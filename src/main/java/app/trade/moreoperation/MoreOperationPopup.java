/*
 * Builds and shows a dropdown menu anchored to a view, with one tappable text row per named
 * operation and thin dividers between rows. A tap hands the operation and its "groupId" parameter
 * to the shared OperationDispatcher. The content is measured before it is shown, so the popup can
 * flip above the anchor when it would run past the bottom of the screen. The background drawable
 * is then chosen to match the direction the popup opens.
 */
package app.trade.moreoperation;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.OperationModel;

import app.trade.operation.action.OperationDispatcher;
import app.ui.dialog.PopupHelper;
import app.display.DimensionUtils;
import app.util2.CollectionUtils;
import app.util3.ScreenUtil2;

import java.util.List;

public class MoreOperationPopup {

    public static void showMoreMenu(final Context context, View anchorView, List<OperationModel> operations) {
        final FrameLayout rootView =
                (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_more_operation, null, false);

        LinearLayout rootLl = (LinearLayout) rootView.findViewById(R.id.ll_more_operation);

        // With no operations, the method returns before any popup is built, so nothing is shown.
        int size = CollectionUtils.sizeOf(operations);
        if (size == 0) {
            return;
        }

        for (int i = 0; i < size; i++) {
            final OperationModel operation = operations.get(i);
            // Null entries and entries without a name get no row, and their click handler is never
            // created.
            if (operation == null || TextUtils.isEmpty(operation.operationName)) {
                continue;
            }

            TextView operationTextView = new TextView(context);

            LinearLayout.LayoutParams operationParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            operationTextView.setTextColor(context.getResources().getColor(R.color.color_333333));
            operationTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            operationTextView.setMaxLines(1);
            operationTextView.setEllipsize(TextUtils.TruncateAt.END);
            operationTextView.setText(operation.operationName);
            operationTextView.setGravity(Gravity.CENTER);
            operationTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The groupId is read at click time from the operation's parameter map and may
                    // be null.
                    OperationDispatcher.getInstance().dispatch(context, operation, readGroupId(operation));
                }
            });

            operationParams.topMargin = ScreenUtil2.dpToPx(9);
            operationParams.bottomMargin = ScreenUtil2.dpToPx(9);

            rootLl.addView(operationTextView, operationParams);

            // A 1-pixel divider follows every row except the one at the last list index.
            if (i != size - 1) {
                View inflate = new View(context);
                inflate.setBackgroundColor(context.getResources().getColor(R.color.color_d8d8d8));

                LinearLayout.LayoutParams lineParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                rootLl.addView(inflate, lineParams);
            }
        }

        // The popup is fixed at 115dp wide and sizes its height to the content.
        PopupHelper builder =
                PopupHelper.create(rootView, ScreenUtil2.dpToPx(115), ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setDismissOnTouch();
        builder.setDimAmount(0);

        PopupWindow popupWindow = builder.buildPopup();

        // Both measure specs are 0, which is MeasureSpec UNSPECIFIED, so the content reports its
        // natural height before it is shown.
        rootView.measure(0, 0);

        int contentHeight = rootView.getMeasuredHeight();
        int[] location = DimensionUtils.getLocationOnScreen(anchorView);

        int anchorHeight = anchorView.getHeight();
        // 显示过长
        if (location[1] + anchorHeight + contentHeight > ScreenUtil2.getScreenHeight(context)) {
            // Example: anchor top at 1800, anchor height 100, content 300, screen 2000. Because
            // 2200 > 2000, the offset moves the popup's top to 1800 − 300 + 5dp, so its bottom
            // overlaps the anchor's top by 5dp.
            popupWindow.showAsDropDown(anchorView, 0, -(anchorHeight + contentHeight - ScreenUtil2.dpToPx(5)));
            rootLl.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.more_operation_bg_up));
        } else {
            // In the normal case, the popup's top sits 5dp above the anchor's bottom edge.
            popupWindow.showAsDropDown(anchorView, 0, -ScreenUtil2.dpToPx(5));
            rootLl.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.more_operation_bg_down));
        }

    }

    /**
     * Returns null when the model, its parameter map or the "groupId" key is missing.
     */
    public static String readGroupId(OperationModel operationModel) {
        String groupId = null;
        if (operationModel != null &&
                operationModel.operationParam != null) {
            groupId = operationModel.operationParam.get("groupId");
        }
        return groupId;
    }
}
