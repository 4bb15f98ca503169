package com.alipay.android.phone.lst.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alipay.android.phone.lst.R;

/**
 * The torch switch of the scan page: a tap switches the torch through its controller and the
 * label shows what the next tap does.
 */
public class TorchView extends TextView implements View.OnClickListener {

    /** Reads and switches the torch of the running scan. */
    public interface OnTorchStateController {
        boolean getCurrentTurnOnState();

        boolean switchTurnOnStateAndGet();
    }

    private OnTorchStateController controller;

    public TorchView(Context context) {
        this(context, null);
    }

    public TorchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setOnClickListener(this);
        showState(false);
    }

    public void setOnTorchStateController(OnTorchStateController controller) {
        this.controller = controller;
        if (controller != null) {
            showState(controller.getCurrentTurnOnState());
        }
    }

    public boolean isTorchOn() {
        return controller != null && controller.getCurrentTurnOnState();
    }

    @Override
    public void onClick(View v) {
        if (controller != null) {
            showState(controller.switchTurnOnStateAndGet());
        }
    }

    private void showState(boolean on) {
        setText(on ? R.string.scan_torch_off : R.string.scan_torch_on);
    }
}
