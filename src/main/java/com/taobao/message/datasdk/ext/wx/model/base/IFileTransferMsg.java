package com.taobao.message.datasdk.ext.wx.model.base;

/** A file-transfer message: the file's metadata (json), size and md5. */
public interface IFileTransferMsg extends IMsg {
    String getFileMeta();

    int getFileSize();

    String getMd5();
}
