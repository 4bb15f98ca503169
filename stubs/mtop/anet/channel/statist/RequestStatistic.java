// Stand-in for anet.channel.statist.RequestStatistic (Alibaba ANet network library): figures of one
// finished request (url, biz id, ret 1 = success / 0 = failure, status code, message).
package anet.channel.statist;

public class RequestStatistic {
    public String url;
    public String bizId;
    public int ret;
    public int statusCode;
    public String msg;

    public RequestStatistic(String url, String bizId) {
        this.url = url;
        this.bizId = bizId;
    }

    @Override
    public String toString() {
        return "RequestStatistic{url=" + url + ", bizId=" + bizId + ", ret=" + ret + ", statusCode=" + statusCode
                + ", msg=" + msg + "}";
    }
}
