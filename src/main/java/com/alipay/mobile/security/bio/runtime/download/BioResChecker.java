package com.alipay.mobile.security.bio.runtime.download;

import android.content.Context;

import com.alipay.bis.core.protocol.BioRuntimeDependency;

import java.util.List;

/**
 * Checks which files of a bio runtime dependency still have to be downloaded.
 */
public interface BioResChecker {
    void init(Context context, String defaultResFolderPath);

    /**
     * Returns the number of files to download (and fills the two lists), or a negative value when a
     * file could not be read.
     */
    int checkRes(Context context, BioRuntimeDependency dependency, List<BioDownloadItem> needDownloadList, List<BioDownloadItem> alreadyDownList);
}
