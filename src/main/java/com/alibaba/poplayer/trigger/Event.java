package com.alibaba.poplayer.trigger;

/**
 * What triggered a popup: the uri of the page or view (or a poplayer:// scheme) and its parameter.
 */
public class Event {
    public final int domain;
    public final String uri;
    public final String param;

    public Event(int domain, String uri, String param) {
        this.domain = domain;
        this.uri = uri;
        this.param = param;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Event)) {
            return false;
        }
        Event other = (Event) o;
        return domain == other.domain && same(uri, other.uri) && same(param, other.param);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * domain + (uri == null ? 0 : uri.hashCode())) + (param == null ? 0 : param.hashCode());
    }

    @Override
    public String toString() {
        return "Event{domain=" + domain + ", uri=" + uri + ", param=" + param + "}";
    }
}
