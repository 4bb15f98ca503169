/*
 * A base for state pages that take loose data. handler accepts one object or an array and passes
 * each element to handleData. handleData first checks for a NoViewCallBack to store, and otherwise
 * treats a non-empty string as content text. Exceptions are logged, and handler returns the view
 * itself.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.log.Logger2;
import widget.common.CommonView;

public abstract class AlibabaNoView extends AlibabaInflateView {

	public AlibabaNoView(Context context) {
		super(context);
	}
	
	public AlibabaNoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AlibabaNoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public boolean handleData(Object source){
		if(handleCallback(source)){
			return true;
		}
		
		if(handleStringContent(source)){
			return true;
		}
		return false;
    }
	
	@Override
	public CommonView handler(Object source) {
		try {
			if(source instanceof Object[]){
				Object[] datas = (Object[])source;
				// Elements are handled in order, so a later string or callback replaces an earlier
				// one. Because the catch sits outside the loop, an exception stops the remaining
				// elements.
				for (int index = 0; index < datas.length; index++) {
					Object object = datas[index];
					handleData(object);
				}
			}else{
				handleData(source);
			}
		} catch (Exception e) {
			Logger2.logError(getClass(), "", e);
		}
		return this;
	}
    public final boolean handleCallback(Object source) {
        // A null source throws here, and the catch in handler logs it.
        if(NoViewCallBack.class.isAssignableFrom(source.getClass())){
            setOnNoViewCallBack((NoViewCallBack) source);
            return true;
        }
        return false;
    }
    
    public void setContentString(String content){}
    
    public final boolean handleStringContent(Object source) {
    	if(source == null){
    		return false;
    	}else{
    		// Values that are not strings, and empty strings, both return false.
    		String content = source instanceof String ? (String) source : null;
    		if(TextUtils.isEmpty(content)){
    			return false;
    		}
    	    if(source instanceof String ){
    	        setContentString(content);
    	    	return true;
    	    }else{
    	        return false;
    	    }
    	}
    }
    
    public NoViewCallBack mOnNoViewCallBack;
    public void setOnNoViewCallBack(NoViewCallBack onNoViewCallBack ){
        this.mOnNoViewCallBack = onNoViewCallBack;
    }
    
    public static interface NoViewCallBack{
        public void onRetry();
    }
}
