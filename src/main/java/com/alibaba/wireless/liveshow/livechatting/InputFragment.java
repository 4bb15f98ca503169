/*
 * Bottom-anchored input dialog for typing a chat message. When its view is created it focuses the
 * text field, blocks the copy and paste menus and forces the soft keyboard open. Tapping send
 * passes the text to the registered InputListener and dismisses the dialog, and on dismiss the
 * keyboard is hidden again after a short delay. onStart makes the window transparent, undimmed,
 * full width and as tall as its content.
 */
package com.alibaba.wireless.liveshow.livechatting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.wireless.liveshow.R;

import app.tracking2.PageTracker;
import app.log.Logger2;

public class InputFragment extends DialogFragment {

    /**
     * Set through setOnInputListener; while null, send still dismisses but the text is dropped.
     */
    public InputListener mOnInputListener;

    public EditText mEtText;

    public static InputFragment newInstance() {
        return new InputFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assumes the fragment is shown as a dialog, since getDialog is used without a null check.
        // Adjust-resize shrinks the window above the keyboard so the input row stays visible.
        getDialog().requestWindowFeature(DialogFragment.STYLE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return inflater.inflate(R.layout.layout_dlg_input, container, false);
    }

    /**
     * Hides the keyboard 100 ms after dismissal on the main thread, using the token of the
     * activity's focused view, or of its decor view when nothing has focus. Nothing happens once
     * the fragment has no context or activity.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Context context = getContext();
        if (context == null) {
            return;
        }
        try {
            final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                final Activity activity = getActivity();
                if (activity != null) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            View v1 = activity.getCurrentFocus();
                            if (v1 != null) {
                                imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                            } else {
                                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
                                        .getWindowToken(), 0);
                            }
                        }
                    }, 100);
                }
            }

        } catch (Exception e) {
            // Failures are reported as a custom tracking hit carrying the stack trace, then
            // printed; they never propagate out of onDismiss.
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("InputFragment");
            hitBuilder.setControlName("onDismiss");
            hitBuilder.putProperty("exception", Logger2.stackTraceOf(e));
            hitBuilder.send();
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // A colour of 0 is fully transparent, so only the inflated layout is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = window.getAttributes();
        // Pins the dialog to the bottom edge with no dimming of the screen behind it.
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.0f;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEtText = view.findViewById(R.id.et_text);
        // Focuses the field first so the keyboard forced open at the end of this method has an
        // input to attach to.
        mEtText.requestFocus();
        mEtText.setLongClickable(false);
        // Returning false from onCreateActionMode stops the selection menu from appearing;
        // together with long-click being off, text cannot be copied or cut through a menu.
        mEtText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        // The insertion-handle callback exists only from API 23, so older versions keep their
        // default popup on the cursor handle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mEtText.setCustomInsertionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        }
        view.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is passed on only when both a listener and the field exist; an empty field
                // still sends an empty string.
                if (mOnInputListener != null && mEtText != null) {
                    Editable text = mEtText.getText();
                    if (text != null) {
                        mOnInputListener.onInput(text.toString());
                    }
                }
                // Dismisses whether or not anything was sent; the state-loss variant avoids an
                // exception if the host state was already saved.
                dismissAllowingStateLoss();
            }
        });
        // SHOW_FORCED opens the keyboard right away instead of waiting for the user to tap the
        // field.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public void setOnInputListener(InputListener onInputListener) {
        mOnInputListener = onInputListener;
    }

    public interface InputListener {
        void onInput(String text);
    }

}
