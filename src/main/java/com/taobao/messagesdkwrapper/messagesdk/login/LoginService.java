package com.taobao.messagesdkwrapper.messagesdk.login;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The login of one account and data source in the native message SDK: logging in and out, and the
 * notices (device status, auth code failures, kick-outs, network status) the native side delivers
 * to the listeners.
 */
@Keep
public class LoginService {
    public long mNativeObject = 0;
    public String identifier;
    public String type;
    public List<EventListener> eventListeners = new CopyOnWriteArrayList<>();

    public interface EventListener {
        void onDeviceStatus(int deviceType, int connectStatus, int ret, Long deviceId);

        void onGetAuthCodeFailed(int errorCode, String errorMsg);

        void onKickout(String reason);

        void onNetStatusChanged(int status);
    }

    public LoginService(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    private void setNativeObject(long nativeObject) {
        mNativeObject = nativeObject;
    }

    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    public void login(Map<String, Object> fullLinkExt) {
        login(mNativeObject, fullLinkExt);
    }

    public void logout(Map<String, Object> fullLinkExt, ICallbackResultCode<Void> callback) {
        logout(mNativeObject, fullLinkExt, callback);
    }

    private void onDeviceStatus(int deviceType, int connectStatus, int ret, Long deviceId) {
        for (EventListener listener : eventListeners) {
            listener.onDeviceStatus(deviceType, connectStatus, ret, deviceId);
        }
    }

    private void onGetAuthCodeFailed(int errorCode, String errorMsg) {
        for (EventListener listener : eventListeners) {
            listener.onGetAuthCodeFailed(errorCode, errorMsg);
        }
    }

    private void onKickout(String reason) {
        for (EventListener listener : eventListeners) {
            listener.onKickout(reason);
        }
    }

    private void onNetStatusChanged(int status) {
        for (EventListener listener : eventListeners) {
            listener.onNetStatusChanged(status);
        }
    }

    private native void login(long nativeKey, Map<String, Object> fullLinkExt);

    private native void logout(long nativeKey, Map<String, Object> fullLinkExt, ICallbackResultCode<Void> callback);
}
