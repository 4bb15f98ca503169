package com.alibaba.wireless.lstretailer.launch.job.business;

import com.alibaba.wireless.lst.initengine.job.JobSet;
import com.alibaba.wireless.lstretailer.launch.job.common.DAIJob;
import com.alibaba.wireless.lstretailer.launch.job.common.GarsaVexJob;

/**
 * The order of postJob calls is the order the jobs are handed to the set: Motu, GarsaVex, then DAI.
 */
public class StartJobSet2 extends JobSet {
    public StartJobSet2() {

        postJob(MotuJob.class);
        postJob(GarsaVexJob.class);
        postJob(DAIJob.class);
    }
}
