package com.taobao.message.datasdk.ext.wx.packer;

/** A message body kept as json text: packData writes it, unpackData reads it (0: read fine). */
public interface JsonPacker {
    String packData();

    int unpackData(String data);
}
