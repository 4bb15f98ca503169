/*
 * Plain cookie record whose toString builds a Set-Cookie style line. expires is epoch
 * milliseconds, formatted as a GMT HTTP date; secure is not written to the output.
 */
package com.alibaba.lst.business.cookie;

import androidx.annotation.Keep;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

@Keep
public class Cookie {
    public String name;
    public String value;
    public String domain;
    public String path;
    public long expires;
    public boolean secure;

    @Override
    public String toString() {
        SimpleDateFormat httpDate = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
        httpDate.setTimeZone(TimeZone.getTimeZone("GMT"));
        return name + "=" + value + "; Domain=" + domain + "; Expires=" + httpDate.format(expires) + "; Path=" + path;
    }
}
