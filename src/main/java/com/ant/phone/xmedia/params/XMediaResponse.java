package com.ant.phone.xmedia.params;

import java.util.List;

/**
 * An algorithm call's answer: its outcome and what it found.
 */
public class XMediaResponse {
    public ErrorInfo mErrInfo;
    public List<XMediaResult> mResult;
}
