package com.alibaba.wireless.lst.snapshelf.train;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.wireless.lst.snapshelf.R;

/**
 * Gets the barcode of a training item for the page that opened it (MeldeNixTrainWvPlugin,
 * "scanBarcode", scene "train"): the code entered is returned as the "barcode" extra with
 * RESULT_OK; leaving the page returns RESULT_CANCELED.
 */
public class BarcodeScanActivity extends Activity {

    public static final String EXTRA_BARCODE = "barcode";

    private EditText barcodeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snapshelf_train_barcode_scan);
        barcodeInput = (EditText) findViewById(R.id.train_barcode_input);
        findViewById(R.id.train_barcode_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBarcode(barcodeInput.getText().toString().trim());
            }
        });
    }

    /**
     * An empty code is not a result; the page stays open.
     */
    public void onBarcode(String barcode) {
        if (TextUtils.isEmpty(barcode)) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_BARCODE, barcode);
        setResult(RESULT_OK, data);
        finish();
    }
}
