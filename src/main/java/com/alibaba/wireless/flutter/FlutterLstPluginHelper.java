/*
 * Chain-of-responsibility helper: a shared static instance heads a singly linked list built with
 * setNext, and dispatch hands an Intent and delegate down that list; Result offers empty callbacks
 * for subclasses to override.
 */
package com.alibaba.wireless.flutter;

import android.content.Intent;

public class FlutterLstPluginHelper {

    public FlutterLstPluginHelper next;

    public static FlutterLstPluginHelper instance = new FlutterLstPluginHelper();

    public void setNext(FlutterLstPluginHelper next) {
        this.next = next;
    }

    /**
     * Forwards to the next link recursively and stops when no next is set; any exception raised
     * further down is swallowed, so dispatch never throws to its caller.
     */
    public void dispatch(Intent intent, Object delegate) {
        try {
            if (next == null) {
                return;
            }

            next.dispatch(intent, delegate);
        } catch (Exception e) {
        }
    }

    public static class Result {
        public void onSuccess(Object data) {
        }

        public void onError(String errorCode, String errorMessage, Object data) {
        }
    }
}
