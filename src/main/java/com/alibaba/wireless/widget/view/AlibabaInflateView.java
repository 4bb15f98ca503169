package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import widget.common.CommonView;

/**
 * A base frame for state pages. During construction it either inflates the id from onCreateView
 * or, when that id is zero or less, adds the view from createContentView, and then calls
 * onFinishChildInflate so subclasses can find their children. All of this runs inside the super
 * constructor, before any subclass field initializers.
 */
public abstract class AlibabaInflateView extends FrameLayout implements CommonView {
	public Context mContext;
	public TryAgainListener mOnTryAgainInterface; 
	
	public interface TryAgainListener{
	
	}
	
	public AlibabaInflateView(Context context) {
		super(context);
		init(context);
	}
	
	public AlibabaInflateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public AlibabaInflateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public final void init(Context context) {
		this.mContext = context;
		
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		int id = onCreateView();
		if(id > 0){			
			View view = mInflater.inflate(id, this);	
			if(view != null){
				// Inflating with a root returns that root, so this acts on this frame. Setting
				// even a null listener marks the view clickable, so taps stop here.
				view.setOnClickListener(null);
			}
		}else{
			View view = createContentView();
			if(view != null){
				view.setOnClickListener(null);
				addView(view);
			};
		}		
	
		onFinishChildInflate();		
	}
	
	public View createContentView(){
		return null;
	}
	public void onFinishChildInflate(){}
	
	
	public abstract int onCreateView();

	@Override
	public CommonView handler(Object source) {
		return this;
	}

	@Override
	public void dismissView() {
	
	}

	@Override
	public void showView() {
		
	}
	
	public void setOnTryAgainInterface(TryAgainListener onTryAgainInterface) {
		mOnTryAgainInterface = onTryAgainInterface;
	}


}
