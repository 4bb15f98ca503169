/*
 * Static hook points that the runtime calls when it is created, around each handled action, on the
 * first render and when the shared state changes; every hook body is empty, so these calls have no
 * effect.
 */
package com.taobao.message.lab.comfrm.inner;

import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.Component;
import com.taobao.message.lab.comfrm.core.State;

/**
 * AOP切点
 *
 */
public class Aspect {


    public static long startTime;

    public static long startHandleActionTime;

    public static void startCreateRuntime() {
    }

    public static void startHandleAction(Action action, State state) {
    }

    public static void endHandleAction(Action action, State state) {
    }

    public static void firstRender(){
    }



    public static void componentInited(Component component, State state) {

    }

    public static void stateChanged(Component component, Action action, State old, State now) {

    }
}
