/*
 * Looks for visible TextView text that contains any configured server-error phrase, and reports it
 * as a critical result. The most recent matching text wins, and result() returns null until one
 * has been seen.
 */
package com.taobao.monitor.terminator.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.taobao.monitor.terminator.configure.TextConfigure;

import java.util.Set;

@Keep
public class UiServerErrorAnalyzer implements UiAnalyzer {
    public static final Set<String> errors = TextConfigure.SERVER_ERROR_TEXTS;

    public String currentPageError = null;


    @Override
    public void analysis(View view) {
        // 过滤不可见的控件
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }


        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            if (!TextUtils.isEmpty(text)) {
                if (inBlackErrors(text)) {
                    currentPageError = text;
                }
            }
        }
    }

    /**
     * Matches each phrase as a substring, but a text listed whole in the exclusion set never
     * matches, even if it contains a phrase.
     */
    public boolean inBlackErrors(String text) {
        for (String s : errors) {
            if (text.contains(s)) {
                if (!TextConfigure.EXCLUDE_SERVER_ERROR_TEXTS.contains(text)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public UiAnalyzerResult result() {
        if (TextUtils.isEmpty(currentPageError)) {
            return null;
        }
        // The matched text becomes the title and the detail stays empty.
        UiAnalyzerResult result = new UiAnalyzerResult(currentPageError, "");
        result.setCritical(true);
        return result;
    }
}
