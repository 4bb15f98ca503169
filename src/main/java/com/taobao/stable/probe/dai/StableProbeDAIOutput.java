/*
 * Result of the DAI model, parsed from the model's JSON output. StableProbeDAIComputer reads only
 * upload to decide whether to report.
 */
package com.taobao.stable.probe.dai;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 探针定义的 dai 输出
 */
@Keep
public class StableProbeDAIOutput implements Serializable {

    public static final long serialVersionUID = -7437431154841153889L;

    public boolean ret;

    public boolean isNew;

    /**
     * 是否需要上传
     */
    public boolean upload;

    public int count;

    public String traceid;
}
