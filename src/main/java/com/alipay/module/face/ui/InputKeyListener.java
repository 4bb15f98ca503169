package com.alipay.module.face.ui;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Key listener of the ID card field: digits, the check letter X and spaces.
 */
public class InputKeyListener extends NumberKeyListener {

    private static final char[] ACCEPTED = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'x', 'X', ' '};

    public final FaceInputUserInfo activity;

    public InputKeyListener(FaceInputUserInfo activity) {
        this.activity = activity;
    }

    @Override
    protected char[] getAcceptedChars() {
        return ACCEPTED;
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }
}
