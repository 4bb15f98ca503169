// Stand-in for the WindVane web container SDK (android.taobao.windvane.cache): a cached file's name and times.
package android.taobao.windvane.cache;

public class WVFileInfo {
    public String fileName;
    public String mimeType;
    public String encoding;
    public long expireTime;
    public long lastModified;
}
