/*
 * A frame that inflates a layout chosen by a subclass and can lay at most one common view over it.
 * show asks CommonViewFactory for a view by type, removes any current overlay, adds the new one
 * full size, and remembers it through a weak reference along with its type string. dismiss clears
 * the overlay only when the given type matches the one remembered.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import widget.common.CommonView;
import widget.common.CommonViewFactory;
import widget.common.CommonViewHost;

import java.lang.ref.WeakReference;

public abstract class AlibabaCommonView extends FrameLayout implements CommonViewHost {
	public Context mContext;
	public WeakReference<View> mCommonViewRef;
	public String mCommonViewType = "";
	public AlibabaCommonView(Context context) {
		super(context);
		init(context);
	}
	
	public AlibabaCommonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public AlibabaCommonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public final void init(Context context) {
		this.mContext = context;
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		int id = onCreateView();
		// An id of zero or below skips inflation and leaves the frame empty.
		if(id > 0){
			mInflater.inflate(id, this);	
		}				
	}
	
	public abstract int onCreateView();
	
	public void dismiss(String viewType) {	
		// An empty type does nothing, and a type that does not match leaves the current overlay in
		// place.
		if(!TextUtils.isEmpty(viewType)){
			if(!mCommonViewType.equals(viewType)){
				return;
			}
			clearCommonView();												
		}
	}

	public View findCommonViewByType(String commonViewType) {
		return CommonViewFactory.createView(commonViewType);
	}

	public CommonView show(String commonViewType) {
		if(!TextUtils.isEmpty(commonViewType)){
			View commonView =  findCommonViewByType(commonViewType);
			String viewKey = commonViewType + String.valueOf(commonView);
			// If the factory returns null, nothing changes and null is returned. The cast below
			// requires each factory view to be a CommonView.
			if(commonView != null){
				setupCommonView(commonView);
				mCommonViewType = commonViewType;
				return (CommonView) commonView;
			}
		}
		return null;
	}
	
	private void setupCommonView(View commonView) {
		clearCommonView();
		addView(commonView, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT ,
									                    ViewGroup.LayoutParams.MATCH_PARENT));
			
		int index = indexOfChild(commonView);
		commonView.setVisibility(View.VISIBLE);
		View targetView = getChildAt(index);
		mCommonViewRef = new WeakReference<View>(targetView);		
	}
	
	public final void clearCommonView(){
		// The overlay is hidden, and if it is itself a host it is told to dismiss, before it is
		// removed. The reference is then dropped, so a second call does nothing.
		if(mCommonViewRef != null && mCommonViewRef.get() != null){
			try{
				View currView = mCommonViewRef.get();
				currView.setVisibility(View.GONE);
				if(currView instanceof CommonViewHost){
					((CommonViewHost)mCommonViewRef.get()).dismiss();
				}
			}catch(ClassCastException e){
				e.printStackTrace();
			}
			removeView(mCommonViewRef.get());
			mCommonViewRef = null;
		}																		
	}
}
