/*
 * Wraps an AlertDialog shown at the bottom of the screen. It holds a title, a close button and a
 * RecyclerView of flexible items. Builder copies its fields into a new instance and calls build(),
 * which inflates the layout and shows the dialog at once. Any field used by buildView,
 * dismissListener included, must be set before that call. Builder has no setter for
 * dismissListener, so it is copied from Builder's public field.
 */
package cargo.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.category.R;

import app.util3.ScreenUtil2;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class CargoPopupDialog {

    public String title;
    public Context context;
    public List<AbstractFlexibleItem> items;

    public AlertDialog dialog;

    public CargoPopupDialog build() {
        this.buildView();
        return this;
    }

    /**
     * The decor view is passed only as the parent for layout parameters, since attachToRoot is
     * false. A non-Activity context gives a null parent.
     */
    public final CargoPopupDialog buildView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Design_Light_BottomSheetDialog);
        LayoutInflater inflater = LayoutInflater.from(context);

        View container = null;
        if (context instanceof Activity) {
            container = ((Activity) context).getWindow().getDecorView();
        }

        View contentView = inflater.inflate(R.layout.dialog_cargo_pay, (ViewGroup) container, false);
        dialog = builder.setView(contentView).show();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The height is 70% of the screen. For example, a screen 2000 pixels high gives a
            // window 1400 pixels high.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.7 * ScreenUtil2.getScreenHeight(context)));
        }
        ((TextView) dialog.findViewById(R.id.popup_list_common_title)).setText(title);
        dialog.findViewById(R.id.popup_list_common_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Checked only while building, so a listener assigned after build() is not registered.
        if (dismissListener != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissListener.onDismiss(dialog);
                }
            });
        }


        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.popup_list_common_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new FlexibleAdapter<>(items));
        return this;
    }

    /**
     * Does nothing when the dialog was never built or is already hidden, so it can be called more
     * than once.
     */
    public void dismiss3() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public DialogInterface.OnDismissListener dismissListener;

    public static class Builder {
        public String title;
        public Context context;
        public DialogInterface.OnDismissListener dismissListener;
        public List<AbstractFlexibleItem> items;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setItems(List<AbstractFlexibleItem> items) {
            this.items = items;
            return this;
        }

        /**
         * Returns a dialog that is already showing.
         */
        public CargoPopupDialog build() {
            CargoPopupDialog dialog = new CargoPopupDialog();
            dialog.title = title;
            dialog.context = context;
            dialog.dismissListener = dismissListener;
            dialog.items = items;
            return dialog.build();
        }
    }
}
