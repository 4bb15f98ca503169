/*
 * Reads, through reflection, the click listener currently attached to an Android View. The
 * constructor resolves the non-public fields once: on API 14 and above the listener sits inside
 * the View's mListenerInfo object, and below 14 it is the View's own mOnClickListener field.
 * getOnClickListener picks the matching path by SDK level at call time. Each path returns null
 * rather than throwing when its fields were not resolved, the listener info is absent, or access
 * fails. getInstance lazily creates one shared instance.
 */
package com.alipay.mobile.rapidsurvey;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;

public class SurveyReflector {
    
    /**
     * Every reflected handle stays null when its lookup fails; the getters test for null and
     * return null instead of using it.
     */
    public Class<?>    mClassView                       = null;
    public Field mFieldView_mListenerInfo             = null;
    public Field mFieldView_mOnClickListener          = null;
    public Class<?> mClassViewListenerInfo                     = null;
    public Field mFieldViewListenerInfo_mOnClickListener       = null;

    public static SurveyReflector INSTANCE;
    
    public static SurveyReflector getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new SurveyReflector();
        }
        return INSTANCE;
    }
    
    public SurveyReflector(){
        try {
            // If View cannot be loaded, mClassView stays null and every later lookup is skipped,
            // leaving all fields null.
            mClassView                       = Class.forName("android.view.View");
        } catch (ClassCastException e) {
        } catch (ClassNotFoundException e) {
        }
        // getOnClickListener repeats this SDK check, so it only reads fields that were resolved
        // for the running version.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // 14 及以上，点击监听在 ListenerInfo 中
            if (mClassView != null) {
                try {
                    mFieldView_mListenerInfo             = mClassView.getDeclaredField("mListenerInfo");
                    // Needed because the field is not public; without it get() raises
                    // IllegalAccessException, which the getter swallows, returning null.
                    mFieldView_mListenerInfo.setAccessible(true);
                } catch (NoSuchFieldException ignored) {
                }
            }
            if (mClassView != null) {
                try {
                    // ListenerInfo is a nested class, hence the "$" in its binary name.
                    mClassViewListenerInfo                     = Class.forName("android.view.View$ListenerInfo");
                    mFieldViewListenerInfo_mOnClickListener    = mClassViewListenerInfo.getDeclaredField("mOnClickListener");
                    mFieldViewListenerInfo_mOnClickListener.setAccessible(true);
                } catch (NoSuchFieldException ignored) {
                } catch (ClassNotFoundException ignored) {
                }
            }
        } else {
            // 低版本，14 以下
            if (mClassView != null) {
                try {
                    mFieldView_mOnClickListener          = mClassView.getDeclaredField("mOnClickListener");
                    if (!mFieldView_mOnClickListener.isAccessible()) {
                        mFieldView_mOnClickListener.setAccessible(true);
                    }
                } catch (NoSuchFieldException ignored) {
                }
            }
        }
    }
    
    private View.OnClickListener getOnClickListenerV(View view) {
        if (mFieldView_mOnClickListener == null){
            return null;
        }
        View.OnClickListener ret = null;
        try {
            ret = (View.OnClickListener) mFieldView_mOnClickListener.get(view);
        } catch (IllegalAccessException ignored) {
        }
        return ret;
    }
    
    private View.OnClickListener getOnClickListenerV14(View view) {
        if (mFieldView_mListenerInfo == null || mFieldViewListenerInfo_mOnClickListener == null) {
            return null;
        }
        View.OnClickListener ret = null;
        try {
            // A view whose listener info was never created holds null here, in which case the
            // method returns null.
            Object listenerInfo = mFieldView_mListenerInfo.get(view);
            if (listenerInfo != null) {
                ret = (View.OnClickListener) mFieldViewListenerInfo_mOnClickListener.get(listenerInfo);
            }
        } catch (IllegalAccessException ignored) {
        } 
        return ret;
    }
    
    /**
     * A null result means no listener, unresolved fields or a failed access; callers cannot tell
     * these apart.
     */
    public View.OnClickListener getOnClickListener(View view) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return getOnClickListenerV14(view);
        } else {
            return getOnClickListenerV(view);
        }
    }
}
