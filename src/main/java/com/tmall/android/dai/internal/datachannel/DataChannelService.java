package com.tmall.android.dai.internal.datachannel;

/**
 * Channel for the data that models read from and write to the server.
 */
public class DataChannelService {
}
