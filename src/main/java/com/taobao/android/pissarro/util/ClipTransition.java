/*
 * Builds a transition set, usable from code or XML on API 21 and up, that animates a view's bounds
 * and its image matrix at the same time. Because init runs after super, its together-ordering
 * replaces any ordering read from the attributes.
 */
package com.taobao.android.pissarro.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.TransitionSet;
import android.util.AttributeSet;

@TargetApi(21)
public class ClipTransition extends TransitionSet {

    public ClipTransition() {
        init();
    }

    private void init() {
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds()).addTransition(new ChangeImageTransform());
    }

    public ClipTransition(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
}
