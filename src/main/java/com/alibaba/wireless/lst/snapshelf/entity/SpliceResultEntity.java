package com.alibaba.wireless.lst.snapshelf.entity;

/**
 * The server's answer to splicing a shelf's images.
 */
public class SpliceResultEntity {
}
