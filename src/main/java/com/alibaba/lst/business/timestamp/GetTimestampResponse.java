package com.alibaba.lst.business.timestamp;

/**
 * The server time answer: data.t is the time in milliseconds, as text.
 */
public class GetTimestampResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String t;

        public String getT() {
            return t;
        }

        public void setT(String t) {
            this.t = t;
        }
    }
}
