/*
 * Response body for a beacon search: a status code, a message and a module with shop info, an
 * expiry time and the server's current time, all printable through toString.
 */
package com.tmall.ighw.open_beacon.network;

public class BeaconSearchResponse {

    public SearchModule2 module;
    public int code;
    public String msg;

    @Override
    public String toString() {
        return "BeaconSearchResponse [module=" + module + ", code=" + code
                + ", msg=" + msg + "]";
    }

    /**
     * Payload of the search response; its fields start as null or 0 until they are assigned.
     */
    public static class SearchModule2 {
        public String shopInfo;
        public long expireTime;
        public long serverNow;

        @Override
        public String toString() {
            return "Module [shopInfo=" + shopInfo + ", expireTime="
                    + expireTime + ", serverNow=" + serverNow + "]";
        }
    }
}
