package com.taobao.android.behavix;

import android.content.Context;

import mtopsdk.mtop.intf.Mtop;

/**
 * BehaviX's entry values for its requests.
 */
public class BehaviX {

    /** The app's ttid, as MTOP was set up with it. */
    public static String getTTID() {
        return Mtop.instance((Context) null).getTtid();
    }
}
