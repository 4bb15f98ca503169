package com.alibaba.wireless.lst.initengine.job;

import initengine.task.AppStartable;

/**
 * A launch job: started once with the Application by the init engine, either alone or posted in a
 * {@link JobSet}.
 */
public interface InitJob extends AppStartable {
}
