package com.taobao.message.kit.provider.listener;

/**
 * Listener of a file download.
 */
public interface FileDownloadListener {
}
