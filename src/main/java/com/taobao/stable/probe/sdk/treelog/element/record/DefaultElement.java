package com.taobao.stable.probe.sdk.treelog.element.record;

import androidx.annotation.Keep;

/**
 * A record that stands for no element: the recording queue hands one out when it has nothing,
 * marked invalid, so the recorder stops until new elements come.
 */
@Keep
public class DefaultElement extends BaseElement {

    public DefaultElement(boolean invalid) {
        super(invalid);
    }
}
