// Stand-in for the WindVane web container SDK (android.taobao.windvane.packageapp.zipapp): an offline-package resource.
package android.taobao.windvane.packageapp.zipapp;

import java.io.InputStream;
import java.util.Map;

public class ZCacheResourceResponse {
    public InputStream inputStream;
    public Map<String, String> headers;
    public boolean isSuccess;
}
