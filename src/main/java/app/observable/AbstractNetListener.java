/*
 * Turns a NetResult into a typed payload and hands it to subclasses twice: first through onSuccess
 * on the thread that called onResult, then through deliver inside a DeliverTask posted to the
 * handler from Handler_.getHandler(). The payload is the data object inside the BaseOutDo carried
 * by the result. It is taken only when the API call succeeded; otherwise it stays null and both
 * hooks still run. Subclasses must implement deliver; overriding onSuccess is optional.
 */
package app.observable;

import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.util.Handler_;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

import app.account.UserManager;
import app.service3.ServiceManager;

/**
 * 从{@link NetResult}中取出数据，并通过Handler把结果投递给{@link #deliver}
 * 会话失效或结果为空时只打开登录，不投递结果
 */
public abstract class AbstractNetListener<T extends IMTOPDataObject> implements NetCallback {



    @Override
    public void onResult(NetResult netResult) {
        if (netResult == null || netResult.isSessionInvalid()) {
            UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
            userManager.setLoginEnabled(true);
            return;
        }


        T javaBean = null;
        if (netResult != null && netResult.getData() != null && netResult.isApiSuccess()) {
            @SuppressWarnings("unchecked")
            BaseOutDo outDo = (BaseOutDo) netResult.getData();
            if (outDo != null && outDo.getData() != null) {
                // The cast to T is unchecked because of erasure, so a payload of the wrong type
                // only fails where subclass code uses it as T.
                javaBean = (T) outDo.getData();
            }
        }
        // No tag is derived from the result, so both hooks receive null as the tag.
        Object tag = null;

        // Runs synchronously before the post, so it always happens before deliver.
        onSuccess(tag, javaBean);

        postResult(tag, javaBean);
    }

    public void onSuccess(Object tag, T javaBean) {

    }

    public abstract void deliver(Object tag, T javaBean);



    /**
     * 使用Handler,涉及到Runnable
     */
    public void postResult(Object tag, T javaBean) {
//        bean 是  responseBean
//        Here to use Handler
        Handler_.getHandler().post(new DeliverTask(tag, javaBean));

    }

    /**
     * 在Handler上调用deliver的任务
     */
    public class DeliverTask implements Runnable {
        public Object tag;
        public T data;

        public DeliverTask(Object tag, T data) {
            this.tag = tag;
            this.data = data;
        }


        @Override
        public void run() {
            try {
                // Exceptions from deliver are caught and printed here, so they do not propagate
                // out of the handler's run of this task.
                deliver(tag, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String toString() {

            // Reports the enclosing listener's string, so a queued task prints as the listener it
            // belongs to.
            return AbstractNetListener.this.toString();
        }
    }


}
