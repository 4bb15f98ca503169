/*
 * Serializable value object holding the four string fields that are passed to the DAI model and
 * reported alongside it.
 */
package com.taobao.stable.probe.dai;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * StableProbeDAIInput
 */
@Keep
public class StableProbeDAIInput implements Serializable {

    public static final long serialVersionUID = -557708907769394545L;

    public String traceid;

    public String type;

    public String patch;

    public String ext;
}
