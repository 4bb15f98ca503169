/*
 * Scanner overlay that inflates its child views from a layout and sends clicks on the back button,
 * the LED button and two local-photo areas to a single ViewfinderListener. The LED on/off state is
 * kept as a Boolean tag on the LED button and mirrored in its selected state. The constructor sets
 * it to false, and each LED click calls the listener and then flips the tag. Every click is
 * dropped while no listener has been set through setBtnClickListener.
 */
package com.alibaba.wireless.ma.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.wireless.ma.R;

public class ViewfinderTaobaoView extends RelativeLayout implements View.OnClickListener{
	public ViewfinderListener listener;
	
	public ImageView backButton;
	public ImageView ledButton;
	public View localPhotoLayout;
	public View localPhotoImgLayout;

	public ViewfinderTaobaoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.viewfinder_taobao, this, true);
		backButton = (ImageView) findViewById(R.id.back_button);
		ledButton = (ImageView) findViewById(R.id.led_button);
		localPhotoLayout = findViewById(R.id.layout_local_photo);
		localPhotoImgLayout = findViewById(R.id.layout_local_photo_img);
		
		backButton.setOnClickListener(this);
		ledButton.setOnClickListener(this);
		localPhotoLayout.setOnClickListener(this);
		localPhotoImgLayout.setOnClickListener(this);
		
		// Sets the open_light tag that onClick later casts and negates; without it, the first LED
		// click would find no Boolean to unbox.
		setLedOn(false);
	}
	
	public final void setLedOn(boolean ledOn){
		applyLedState(ledOn);
	}
	
	public final void applyLedState(boolean ledOn){
		ledButton.setTag(R.id.open_light, ledOn);
		ledButton.setSelected(ledOn);
	}
	
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if(viewId == R.id.led_button){
			if(listener != null){
				listener.onLedBtn();
				// The flip runs after onLedBtn, so a listener that reads the tag still sees the
				// old state. For example, if the tag is false before the click, it becomes true
				// only once the callback returns.
				applyLedState(!(Boolean) ledButton.getTag(R.id.open_light));
			}
		}
		
		if(viewId == R.id.back_button){
			if(listener != null){
				listener.onBackBtn();
			}
		}
		
		if(viewId == R.id.layout_local_photo || viewId == R.id.layout_local_photo_img){
			if(listener != null){
				listener.onLocalPhotoBtn();
			}
		}
	}
	
	public void setBtnClickListener(ViewfinderListener listener){
		this.listener = listener;
	}
	
	public interface ViewfinderListener{
		public void onBackBtn();
		public void onLedBtn();
		public void onLocalPhotoBtn();
	}
	
}
