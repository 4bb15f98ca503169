/*
 * A page for no network connection, with two actions. A retry tap goes to the NoViewCallBack
 * stored by the parent class, and a settings tap opens the system settings screen. The settings
 * button can be hidden or shown, the message and retry label can be replaced, and dismissing also
 * sets the view to GONE.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.widget.R;
import com.taobao.phenix.request.SchemeInfo;

public class AlibabaNoNetView extends AlibabaNoView {
	public TextView mContentText;
	public TextView mTryAgainText;
    public View mTryAgainButton;
    public View mSettingNetButton;
    public LstImageView iconView;
    public AlibabaNoNetView(Context context) {
		super(context);
	}
	
	public AlibabaNoNetView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AlibabaNoNetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public int onCreateView() {
		return R.layout.divine_common_no_net_layout;
	}
	
	@Override
	public void onFinishChildInflate() {
		super.onFinishChildInflate();
		iconView = (LstImageView) findViewById(R.id.v5_no_data_icon);
		mTryAgainButton = findViewById(R.id.v5_try_btn_nonet);
		mSettingNetButton = findViewById(R.id.v5_no_net_set_button);
		mContentText = (TextView) findViewById(R.id.v5_no_data_content_txt);
		mTryAgainText = (TextView) findViewById(R.id.v5_no_net_try_txt);
        mTryAgainButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 if (mOnNoViewCallBack != null) {
					 mOnNoViewCallBack.onRetry();
				 }
			}
		});
        mSettingNetButton.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				//open the system settings
		    	Intent intent = new Intent(Settings.ACTION_SETTINGS);
				// The new-task flag lets startActivity work from a context that is not an
				// activity, such as an application context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
        iconView.setSkipAutoSize(true);
        iconView.setImageUrl(SchemeInfo.wrapRes(R.drawable.lst_dataerror));
	}
	
	/**
	 * This class does not override setContentString, so string data passed to handler is accepted
	 * but leaves this text alone. Only direct calls here change the message.
	 */
	public void  setContentText(String text){
		mContentText.setText(text);
	}
	
	public void  setTryAgainButtonText(String text){
		// This finds the same label by the same id that onFinishChildInflate stored in
		// mTryAgainText, so it has the same effect as setBtnText.
		TextView tryagainText = (TextView) findViewById(R.id.v5_no_net_try_txt);
		tryagainText.setText(text);
	}
	
	public void hiddenSettingButton(){
		mSettingNetButton.setVisibility(View.GONE);
	}
	
	public void showSettingButton(){
		mSettingNetButton.setVisibility(View.VISIBLE);
	}
	
	public void setBtnText(String text){
		mTryAgainText.setText(text);
	}
	
	@Override
	public void dismissView(){
		super.dismissView();
		setVisibility(View.GONE);
	}

}
