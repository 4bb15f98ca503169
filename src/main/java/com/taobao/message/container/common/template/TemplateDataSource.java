/*
 * Declares how a template is fetched remotely: the caller passes a TemplateStuff, and the result
 * string, a SUCCESS or ERROR status and the elapsed cost come back through an optional
 * TaskListener.
 */
package com.taobao.message.container.common.template;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface TemplateDataSource {
    public void getTemplateFromRemote(@NonNull TemplateStuff templateStuff, @Nullable TaskListener<String> listener);

    public interface TaskListener<T> {
        public static final String SUCCESS = "SUCCESS";
        public static final String ERROR = "ERROR";
        
        public void onFinish(String status, T t, long cost);
    }

}
