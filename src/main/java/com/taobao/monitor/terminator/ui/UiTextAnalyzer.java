/*
 * Finds TextView or WXTextView text that equals a configured feature phrase and sits in the middle
 * band of the window, and reports it unless the screen looks like a bad case. A non-empty
 * EditText, or any view whose class name ends in TextureView, sets the bad-case flag, which then
 * blocks the result for the rest of the instance's life. Visibility is not checked.
 */
package com.taobao.monitor.terminator.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.taobao.monitor.terminator.configure.TextConfigure;
import com.taobao.monitor.terminator.utils.ViewUtils;

import java.util.Set;

@Keep
public class UiTextAnalyzer implements UiAnalyzer {

    /**
     * Both bounds are computed once, at class initialization, from ViewUtils.screenHeight; with a
     * 2000 px screen TOP is 200 and BOTTOM is 1600.
     */
    public static final int TOP = ViewUtils.screenHeight / 10;
    public static final int BOTTOM = ViewUtils.screenHeight * 4 / 5;
    public boolean isBadCase = false;
    public static final Set<String> errors = TextConfigure.FEATURE_TEXTS;


    public String currentPageError = null;


    /**
     * 在非顶部和底部
     */
    private boolean inMiddleArea(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Window y must lie strictly between TOP and BOTTOM, so with those numbers y = 200 and y =
        // 1600 are both outside.
        return TOP < location[1] && location[1] < BOTTOM;
    }

    private void analysisError(View view, String text) {
        if (!TextUtils.isEmpty(text)) {
            if (inBlackErrors(text)) {
                if (inMiddleArea(view)) {
                    // A later middle-band match overwrites an earlier one.
                    currentPageError = text;
                }
            }
        }
    }

    private void analysisEditContent(String str){
        if(!TextUtils.isEmpty(str)){
            isBadCase = true;
        }
    }

    private boolean inBlackErrors(String text) {
        for (String s : errors) {
            // Whole-string, case-sensitive match only, unlike the substring test used for server
            // errors.
            if (text.equals(s)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void analysis(View view) {
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            analysisError(view, text);
            if(view instanceof EditText){
                analysisEditContent(text);
            }
        } else if (view.getClass().getSimpleName().equals("WXTextView")) {
            CharSequence sequence = view.getContentDescription();
            if (sequence != null) {
                analysisError(view, sequence.toString());
            }

        }else if(view.getClass().getSimpleName().endsWith("TextureView")){
            isBadCase = true;
        }
    }

    @Override
    public UiAnalyzerResult result() {

        if (TextUtils.isEmpty(currentPageError)) {
            return null;
        }
        if(isBadCase){
            return null;
        }
        return new UiAnalyzerResult(currentPageError,currentPageError);
    }
}
