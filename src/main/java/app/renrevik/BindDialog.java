/*
 * Dialog with a message, an ok text and a cancel image, both of which only dismiss it. Views are
 * bound in onCreate, and touches outside do not close it.
 */
package app.renrevik;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.wireless.pay.R;

public class BindDialog extends AlertDialog implements View.OnClickListener{

    public TextView okButton;
    public TextView contentText;
    public ImageView cancelButton;

    public BindDialog(Context context) {
        super(context, R.style.alipay_bind_dialog);
    }

    /**
     * Works only after onCreate has run, e.g. after show(); before that contentText is null.
     */
    public void setContent(String content){
        contentText.setText(content);
    }

    @Override
    public void onClick(View v) {
        // No result is recorded; both ids lead to the same dismiss.
        if(v.getId() == R.id.btn_cancel || v.getId() == R.id.btn_ok){
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alipay_bind_dialog_layout);

        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        contentText = (TextView) findViewById(R.id.content_text);

        okButton = (TextView) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
    }
}
