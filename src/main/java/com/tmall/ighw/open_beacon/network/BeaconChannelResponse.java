/*
 * Response body for the channel request: a status code, a message and a module carrying the
 * channel uuid, each printable through toString.
 */
package com.tmall.ighw.open_beacon.network;

public class BeaconChannelResponse {
    public ChannelModule module;
    public int code;
    public String msg;

    @Override
    public String toString() {
        return "Token [module=" + module + ", code=" + code + ", msg=" + msg
                + "]";
    }

    /**
     * Payload of the response; its toString prints only the uuid.
     */
    public static class ChannelModule {
        public String uuid;

        @Override
        public String toString() {
            return "BeaconChannelResponse [uuid=" + uuid + "]";
        }
    }

}
