/*
 * Page for a not-found error that inflates its own layout and shows a fixed icon. A tap on its
 * retry control goes to the NoViewCallBack that the parent class stores when such an object is
 * handed in as data. A string handed in through handleData becomes the content text, and
 * dismissing the page also sets it to GONE.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.widget.R;
import com.taobao.phenix.request.SchemeInfo;

public class Alibaba404View extends AlibabaNoView {
    public TextView mContentText;
    public TextView mNoticeText;
    public View mTryAgainButton;
    public LstImageView iconView;
    public Alibaba404View(Context context) {
		super(context);
	}
	
	public Alibaba404View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public Alibaba404View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public int onCreateView(){
		return R.layout.divine_common_404_layout;
	}
	
	@Override
	public boolean handleData(Object source){
		if (source instanceof Integer) {
			int errorCode = (Integer)source;
		}
		return super.handleData(source);
    }
	
	@Override
	public void onFinishChildInflate() {
		// These lookups run from the parent's init, right after inflation, so each id must exist
		// in this layout or the calls below throw.
		iconView = (LstImageView) findViewById(R.id.v5_no_data_icon);
		mTryAgainButton = findViewById(R.id.v5_try_btn_nodata);
		mContentText = (TextView) findViewById(R.id.v5_no_data_content_txt);
		mNoticeText = (TextView) findViewById(R.id.comm_error_reason);
        mTryAgainButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The callback is read at tap time, so it may be set after inflation.
				 if (mOnNoViewCallBack != null) {
					 mOnNoViewCallBack.onRetry();
				 }
			}
		});
        iconView.setSkipAutoSize(true);
        iconView.setImageUrl(SchemeInfo.wrapRes(R.drawable.lst_404));

	}
	
	public Button getTryAgainButton(){
		// The retry view in this layout must be a Button for this cast to succeed.
		return (Button) mTryAgainButton;
	}
	
	@Override
    public void setContentString(String content) {
        mContentText.setText(content);
    }

	public void hideButton() {
        mTryAgainButton.setVisibility(View.GONE);
	}

	public void setBtnText(String text) {
        Button btn = (Button) mTryAgainButton;
        btn.setText(text);
	}
	
	@Override
	public void dismissView() {
		super.dismissView();
		setVisibility(View.GONE);
	}
	
}
