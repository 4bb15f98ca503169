package com.taobao.message.datasdk.facade.openpoint;

/** Open point of the file upload (sync) of a channel, registered by channel type like the others. */
public interface IFileSyncOpenPoint extends IBaseSdkPoint {
}
