/*
 * Defines a targeted question that is always triggerable and available, and whose page task
 * intercepts the back action on a native view or an H5 page, chosen by the target page's type. A
 * caller can pass an external callback through trigger; it is stored and handed to whichever
 * intercept task createTask builds. invite opens the survey through an inviter that shows no float
 * layer.
 */
package com.alipay.mobile.rapidsurvey.targetedquestion;

import android.app.Activity;

import com.alipay.mobile.rapidsurvey.RapidSurveyCallback;
import com.alipay.mobile.rapidsurvey.autoquestion.AbstractPageTask;
import com.alipay.mobile.rapidsurvey.autoquestion.H5BackInterceptTask;
import com.alipay.mobile.rapidsurvey.autoquestion.NativeBackInterceptTask;
import com.alipay.mobile.rapidsurvey.question.Page;

/**
 * 精准运营（主动服务或返回拦截），总是可触发
 */
public class ActiveServiceBackTargetedQuestion extends TargetedQuestion {

    public RapidSurveyCallback mExternalCallback;

    public ActiveServiceBackTargetedQuestion(String questionId, int type) {
        super(questionId, type);
    }

    /**
     * Stores the callback first so that any task createTask builds afterwards receives it.
     */
    public boolean trigger(String pageId,Activity act,RapidSurveyCallback callback){
        mExternalCallback = callback;
        return trigger(pageId, act);
    }
    
    @Override
    public boolean triggerable(String pageId) {
        return true;
    }
    
    @Override
    public boolean available() {
        return true;
    }
    
    @Override
    public AbstractPageTask createTask(String pageId, Activity act) {

        // Stays null when there is no target page or its type is neither view nor h5.
        AbstractPageTask task = null;
        if(mTargetPage != null && "view".equals(mTargetPage.type)) {
            NativeBackInterceptTask nativeTask = new NativeBackInterceptTask(this, act);
            nativeTask.setExternalCallback(mExternalCallback);
            task = nativeTask;
        }else if(mTargetPage != null && "h5".equals(mTargetPage.type)){
            H5BackInterceptTask h5Task = new H5BackInterceptTask(this, act);
            h5Task.setExternalCallback(mExternalCallback);
            task = h5Task;
        }
        return task;
    }
    
    @Override
    public void onInvite(Activity act, RapidSurveyCallback callback) {
     
    }
    
    @Override
    public void invite(Activity act, RapidSurveyCallback callback) {
        
        BackInterceptWithoutFloatTargetedInviter inviter = new BackInterceptWithoutFloatTargetedInviter();
        inviter.onNewQuestion(questionId, act, null, callback);
    }

    
}
