package com.alipay.ma.decode;

import java.util.ArrayList;
import java.util.List;

/**
 * The code decoder: listeners told before and after each frame is decoded. Callers lock the list
 * itself while changing or walking it.
 */
public class MaDecode {
    public static final List<FrameCallBackManager.IDecodeFrameListener> listeners = new ArrayList<>();
}
