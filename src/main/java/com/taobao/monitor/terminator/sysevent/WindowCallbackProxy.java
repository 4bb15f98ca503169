/*
 * Dynamic-proxy handler placed in front of a window's real Window.Callback. It peeks at
 * dispatchTouchEvent and dispatchKeyEvent and hands their first argument to the listener. It then
 * forwards every call, those two included, to the real callback by reflection and returns that
 * result.
 */
package com.taobao.monitor.terminator.sysevent;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WindowCallbackProxy implements InvocationHandler {

    public final Window.Callback real;
    public final OnTouchAndKeyEventListener listener;


    public WindowCallbackProxy(Window.Callback real, OnTouchAndKeyEventListener listener) {
        this.real = real;
        this.listener = listener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String methodName = method.getName();
        if ("dispatchTouchEvent".equals(methodName)) {
            // The listener sees the event before the real callback runs, so it observes events
            // whether or not the window consumes them.
            if (listener != null && args != null && args.length >= 1) {
                Object obj = args[0];
                if (obj instanceof MotionEvent) {
                    listener.onTouchEvent((MotionEvent) obj);
                }
            }
        }
        if ("dispatchKeyEvent".equals(methodName)) {
            if (listener != null && args != null && args.length >= 1) {
                Object obj = args[0];
                if (obj instanceof KeyEvent) {
                    listener.onKeyEvent((KeyEvent) obj);
                }
            }
        }
        // Method.invoke returns null for void methods and a boxed value for primitive ones, which
        // the proxy passes straight back.
        Object result = null;
        try {
            //利用反射调用原对象的方法
            result = method.invoke(real, args);
        } catch (InvocationTargetException e) {
            //抛出Callback真正的异常
            throw e.getTargetException();
        }
        return result;
    }



    public interface OnTouchAndKeyEventListener {
        void onTouchEvent(MotionEvent motionEvent);
        void onKeyEvent(KeyEvent keyEvent);
    }
}
