package com.taobao.message.datasdk.ext.wx.itf;

/** A message body of the WX protocol that turns itself into bytes and back (0: read fine). */
public interface ItfPacker {
    byte[] packData();

    int unpackData(byte[] data);
}
