/*
 * Serves as the InvocationHandler behind a dynamic Window.Callback proxy. Every callback method
 * passes through invoke. Touch and key events are first handed to the listener, and then each call
 * goes to the original callback with the same arguments and returns its result. The listener
 * therefore only observes events and cannot change what the window does with them.
 */
package com.ali.edgecomputing;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 代理android.view.Window.Callback，转发触摸及按键事件后调用原回调。
 */
public class WindowCallbackProxy implements InvocationHandler {

    public final Window.Callback origin;
    public final DispatchEventListener listener;

    public WindowCallbackProxy(Window.Callback origin, DispatchEventListener listener) {
        this.origin = origin;
        this.listener = listener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if ("dispatchTouchEvent".equals(name)) {
            // A null listener, missing arguments or an argument of another type skips the
            // notification but still forwards the call. If the listener throws, the exception
            // propagates and origin is not called.
            if (listener != null && args != null && args.length >= 1) {
                Object arg = args[0];
                if (arg instanceof MotionEvent) {
                    listener.dispatchTouchEvent((MotionEvent) arg);
                }
            }

        } else if ("dispatchKeyEvent".equals(name)) {
            if (listener != null && args != null && args.length >= 1) {
                Object arg = args[0];
                if (arg instanceof KeyEvent) {
                    listener.dispatchKeyEvent((KeyEvent) arg);
                }
            }
        }

        // Reached for every Window.Callback method, so callbacks other than touch and key also
        // keep their original behavior.
        return method.invoke(origin, args);
    }

    public interface DispatchEventListener {
        void dispatchTouchEvent(MotionEvent e);

        void dispatchKeyEvent(KeyEvent e);
    }

}
