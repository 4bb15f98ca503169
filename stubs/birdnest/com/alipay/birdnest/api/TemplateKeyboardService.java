package com.alipay.birdnest.api;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for BirdNest's template keyboard service: shows and hides the keyboard of a template's
 * input. There is no safe keyboard here: the system soft keyboard is shown for the input.
 */
public class TemplateKeyboardService {

    private View shownFor;

    public boolean showKeyboard(Context context, int keyboardType, View input, View parent, boolean focus, int offset) {
        if (focus) {
            input.requestFocus();
        }
        shownFor = input;
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.showSoftInput(input, 0);
    }

    public void hideKeyboard(View input) {
        if (shownFor == input) {
            shownFor = null;
        }
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    public View getShownFor() {
        return shownFor;
    }
}
