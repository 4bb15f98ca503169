// Stand-in for the Alibaba uploader SDK (com.uploader.export): the log the uploader writes to.
package com.uploader.export;

public interface IUploaderLog {
    /** Writes a line at a level bit (1 verbose, 2 debug, 4 info, 8 warn, 16 error). */
    int a(int priority, String tag, String msg, Throwable tr);

    boolean isEnabled(int level);
}
