package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.wireless.widget.loadinglayout.Loading1688Layout;

import widget.common.CommonView;
import widget.common.CommonViewHost;
import widget.common.ViewStyleable;

/**
 * A loading page that builds a Loading1688Layout in code instead of inflating XML. It forwards
 * progress, show, hide and background style to that layout. Hiding this view by visibility becomes
 * hiding the loading layout.
 */
public class AlibabaLoadingView extends AlibabaInflateView implements CommonViewHost,ViewStyleable{
	public Loading1688Layout loadingLayout;
	public AlibabaLoadingView(Context context) {
		super(context);
	}
	
	public AlibabaLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AlibabaLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public int onCreateView(){
		// A negative id makes the parent call createContentView.
		return -1;
	}

	public void setProgress(int progress){
		loadingLayout.setProgress(progress);
	}
	
	@Override
	public View createContentView() {
		// This runs from the parent constructor. The field has no initializer, so the layout made
		// here survives this class's own initialization.
		if(loadingLayout == null){
			loadingLayout = new Loading1688Layout(getContext());
		}
		return loadingLayout;
	}

	public CommonView show(String commonViewType) {
		return null;
	}

	public void dismiss(String commonViewType) {
		
	}

	@Override
	public void dismiss() {
		loadingLayout.hide();
	}
	
	@Override
	public void dismissView(){
		super.dismissView();
		loadingLayout.hide();
	}
	
	@Override
	public void showView() {
		super.showView();
		loadingLayout.show();
	}

	@Override
	public void setViewStyle(int viewStyle) {
		// Style 1 gives a light grey background and style 2 gives 0, which is transparent. Other
		// values change nothing.
		if(viewStyle == 1){
			loadingLayout.setLoadingBackground(Color.parseColor("#f5f5f5"));
		}else if(viewStyle == 2){
			loadingLayout.setLoadingBackground(0);
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		// GONE or INVISIBLE only hides the loading layout and leaves this frame's own visibility
		// unchanged.
		if(visibility == GONE || visibility == INVISIBLE){
			dismissView();
		}else{
			super.setVisibility(visibility);
		}
	}
}
