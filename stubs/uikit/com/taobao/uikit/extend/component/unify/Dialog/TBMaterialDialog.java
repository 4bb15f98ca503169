// Stand-in for the Taobao UI kit (com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog): a dialog with
// a title, a text or a list of items, and positive and negative buttons, shown as a platform AlertDialog;
// a button calls its callback with the pressed action, an item the list callback with its index.
package com.taobao.uikit.extend.component.unify.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.uikit.extend.component.unify.TBButtonType;

public class TBMaterialDialog {
    public interface SingleButtonCallback {
        void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which);
    }

    public interface ListCallback {
        void onSelection(TBMaterialDialog dialog, View view, int which, TBSimpleListItem text);
    }

    private AlertDialog dialog;

    private TBMaterialDialog(final Builder b) {
        AlertDialog.Builder ab = new AlertDialog.Builder(b.context);
        if (b.title != null) {
            ab.setTitle(b.title);
        }
        if (b.items != null) {
            CharSequence[] texts = new CharSequence[b.items.length];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = b.items[i] == null ? "" : b.items[i].getText();
            }
            ab.setItems(texts, (d, which) -> {
                if (b.listCallback != null) {
                    b.listCallback.onSelection(this, this.dialog.getListView(), which, b.items[which]);
                }
            });
        } else if (b.content != null) {
            ab.setMessage(b.content);
        }
        if (b.positiveText != null) {
            ab.setPositiveButton(b.positiveText, (d, w) -> {
                if (b.onPositive != null) {
                    b.onPositive.onClick(this, DialogAction.POSITIVE);
                }
            });
        }
        if (b.negativeText != null) {
            ab.setNegativeButton(b.negativeText, (d, w) -> {
                if (b.onNegative != null) {
                    b.onNegative.onClick(this, DialogAction.NEGATIVE);
                }
            });
        }
        if (b.onDismiss != null) {
            ab.setOnDismissListener(b.onDismiss);
        }
        if (b.onCancel != null) {
            ab.setOnCancelListener(b.onCancel);
        }
        dialog = ab.create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private TBSimpleListItem[] items;
        private ListCallback listCallback;
        private android.content.DialogInterface.OnDismissListener onDismiss;
        private android.content.DialogInterface.OnCancelListener onCancel;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder positiveText(int resId) {
            return positiveText(context.getText(resId));
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder negativeText(int resId) {
            return negativeText(context.getText(resId));
        }

        /** The kit's button looks; the platform dialog's buttons look alike. */
        public Builder positiveType(TBButtonType type) {
            return this;
        }

        public Builder negativeType(TBButtonType type) {
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder dismissListener(android.content.DialogInterface.OnDismissListener listener) {
            onDismiss = listener;
            return this;
        }

        public Builder cancelListener(android.content.DialogInterface.OnCancelListener listener) {
            onCancel = listener;
            return this;
        }

        public Builder items(TBSimpleListItem... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            listCallback = callback;
            return this;
        }

        public TBMaterialDialog build() {
            return new TBMaterialDialog(this);
        }

        public TBMaterialDialog show() {
            TBMaterialDialog d = build();
            d.show();
            return d;
        }
    }
}
