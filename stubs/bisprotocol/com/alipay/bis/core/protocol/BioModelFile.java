package com.alipay.bis.core.protocol;

import com.alipay.mobile.security.bio.runtime.download.BioDownloadItem;

/**
 * Stand-in for the BIS protocol's model file entry (com.alipay.bis.core.protocol.BioModelFile): a
 * model file the bio runtime depends on.
 */
public class BioModelFile extends BioDownloadItem {
}
