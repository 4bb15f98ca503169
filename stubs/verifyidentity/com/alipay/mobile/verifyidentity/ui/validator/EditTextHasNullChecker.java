package com.alipay.mobile.verifyidentity.ui.validator;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the verify-identity SDK's EditTextHasNullChecker: enables its buttons only while none
 * of its fields is empty.
 */
public class EditTextHasNullChecker implements TextWatcher {

    private final List<Button> buttons = new ArrayList<>();
    private final List<EditText> fields = new ArrayList<>();

    public void addNeedEnabledButton(Button button) {
        buttons.add(button);
        update();
    }

    public void addNeedCheckView(EditText editText) {
        fields.add(editText);
        update();
    }

    private void update() {
        boolean enabled = true;
        for (EditText field : fields) {
            if (TextUtils.isEmpty(field.getText())) {
                enabled = false;
                break;
            }
        }
        for (Button button : buttons) {
            button.setEnabled(enabled);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        update();
    }
}
