/*
 * Lists the upload states (in progress, done, failed) and recognition states (in progress, done)
 * of a shelf photo.
 */
package com.alibaba.wireless.lst.snapshelf.shelfmanager.model;

public enum Status {
    UPLOADING,
    UPLOADED,
    UPLOADFAILED,
    RECOGNIZING,
    RECOGNIZED
}
