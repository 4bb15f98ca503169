package com.alibaba.idst.nls;

/** Stand-in for the older NLS SDK's recording-stage listener (com.alibaba.idst.nls). */
public class StageListener {
}
