/*
 * Inflates a text view from a layout resource for one activity and lets a caller attach it and
 * write status text into it, with the view made unable to take clicks or long presses.
 */
package com.taobao.monitor.impl.data.newvisible;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.taobao.android.applicationmonitor.impl.R;

/**
 * 通过LayoutInflater手动加载ui
 * 并添加到window.decorView中
 */
public class ActivityConsole implements IConsole {
    public TextView mTextView;

    public ActivityConsole(Activity activity) {
        // A null parent with attachToRoot false returns the view unattached, so the code that adds
        // it to a window must supply its layout params.
        mTextView = (TextView) LayoutInflater.from(activity).inflate(R.layout.console_text, null, false);

        // 将该ui标记为invalid，对visible计算无影响
        mTextView.setTag(-307, "INVALID");
        mTextView.setEnabled(false);
        mTextView.setClickable(false);
        mTextView.setLongClickable(false);
    }

    @Override
    public void showInfo(String value) {
        mTextView.setText(value);
    }

    public TextView textView() {
        return mTextView;
    }

}
