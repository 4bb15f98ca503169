// Stand-in for the Alibaba uploader SDK (com.uploader.export): where uploads go.
package com.uploader.export;

public interface IUploaderEnvironment {
    /** 0 online, 1 pre-release, 2 daily. */
    int getEnvironment();
}
