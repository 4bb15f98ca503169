/*
 * Routes command notifications to the MessageListeners registered for each command and reports the
 * outcome back through SessionInfo.ackAppMessage. send() posts the notification as message 4 to a
 * Handler running on its own HandlerThread, and handleMessage passes that message to dispatch.
 * dispatch then moves the listener calls onto a ThreadPool task, so they run on pool threads, not
 * on the handler thread. The listeners map is read from those pool tasks. Each outcome of dispatch
 * sets the notification's result to an error text or to the collected listener replies before the
 * ack.
 */
package app.bridge3;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import app.threadpool.NamedTask;
import app.threadpool.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.tmall.atm.atmbiz.thirdpartyapp.bridge.rapi.RAtmpMsgNotify;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AppMessageHandler implements Handler.Callback, AppMessageBridge {
    /**
     * Background looper thread, started by the constructor. onStart starts it again only after
     * onStop has set it to null.
     */
    public HandlerThread thread;

    public Handler handler;

    /**
     * Keyed by command string. A command with no entry or an empty list ends in the "no target cmd
     * matched" ack.
     */
    public HashMap<String, List<MessageListener>> listeners = new HashMap<>();

    public AppMessageHandler() {
        thread = new HandlerThread("AppMessage");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }


    /**
     * Runs on the handler thread. When the map has entries it queues a pool task named after the
     * notification id; otherwise it acks at once with "no listener added".
     */
    public final void dispatch(final RAtmpMsgNotify ntf) {
        try {
            // This checks whether any command has listeners, not whether this notification's
            // command has any.
            if (listeners != null && listeners.size() > 0) {
                ThreadPool.execute(new NamedTask("atmopen-atmpMsg-:" + ntf.getId()) {
                    @Override
                    public void run() {

                        String cmd = ntf.getCommand();
                        // An empty or null command is acked with "cmd must not be empty" and
                        // reaches no listener.
                        if (TextUtils.isEmpty(cmd)) {
                            ntf.setResult("cmd不能为空");
                            SessionInfo.getInstance().ackAppMessage(JSON.toJSONString(ntf));
                            return;
                        }
                        JSONObject result = new JSONObject();
                        int successNum = 0;
                        List<MessageListener> listeners1 = listeners.get(cmd);
                        if (listeners1 != null && listeners1.size() > 0) {
                            for (MessageListener item : listeners1) {
                                try {
                                    String rst = item.handleCommand(cmd, ntf.getMsg());
                                    // Only listeners that return without throwing are counted, so
                                    // the keys run appResult1, appResult2 in order of success. For
                                    // example, with three listeners where the second throws, the
                                    // replies of the first and third are stored as appResult1 and
                                    // appResult2.
                                    successNum++;
                                    result.put("appResult" + successNum, rst);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Zero covers both a command with no listeners and the case where every
                        // listener threw.
                        if (successNum == 0) {
                            ntf.setResult("未匹配到目标cmd");
                            SessionInfo.getInstance().ackAppMessage(JSON.toJSONString(ntf));
                        } else {
                            ntf.setResult(result.toString());
                            SessionInfo.getInstance().ackAppMessage(JSON.toJSONString(ntf));
                        }
                    }
                });

            } else {
                ntf.setResult("未添加listener");
                SessionInfo.getInstance().ackAppMessage(JSON.toJSONString(ntf));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what 4, posted by send, leads to any work. The method returns true for every
        // message.
        switch (msg.what) {
            case 4:
                dispatch((RAtmpMsgNotify) msg.obj);
                break;
        }

        return true;
    }


    @Override
    public void onStart() {
        // Because of this check, calling onStart right after construction creates no second
        // thread.
        if (thread == null) {
            thread = new HandlerThread("AppMessage");
            thread.start();
            handler = new Handler(thread.getLooper(), this);
        }
    }

    @Override
    public void onStop() {
        if (thread != null) {
            // Quitting stops the looper, but the handler field keeps pointing at it until onStart
            // replaces it.
            thread.quit();
            thread = null;
        }
    }

    @Override
    public void onMessage(String json) {
        // Posts what 1, on which handleMessage takes no action.
        handler.obtainMessage(1, json).sendToTarget();
    }

    @Override
    public void send(RAtmpMsgNotify msg) {
        // The notification travels as msg.obj and is cast back in handleMessage.
        handler.obtainMessage(4, msg).sendToTarget();
    }

    @Override
    public String getName() {
        return null;
    }
}
