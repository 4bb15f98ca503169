/*
 * Fetches a page's script text by path through an in-memory cache, a file cache and an HTTP
 * download from GarsaVex.baseUrl. The downloaded HTML is cut down to the text between two marker
 * comments, and that text is written to both caches when it differs from what the caches returned.
 * Both caches are static and are created on the first loadPageCached call, so getMemoryCache and
 * getDiskCache return null before then. Each subscription emits at most one value and then
 * completes; failures are logged and never surface as errors.
 */
package app.garsavex.loader;

import android.content.Context;
import android.text.TextUtils;

import app.garsavex.bridge.PerfLogger;

import com.alibaba.wireless.lst.garsavex.GarsaVex;
import com.taobao.orange.util.MD5Util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class PageLoader {

  /**
   * Shared by every loadPageCached call and keyed by page path.
   */
  public static Cache2 memoryCache;
  public static Cache2 diskCache;
  public static Cache2 getMemoryCache() {
    return memoryCache;
  }

  public static Cache2 getDiskCache() {
    return diskCache;
  }

  public static byte[] downloadBytes(String url) {
    return readUrl(url);
  }

  /**
   * Returns the whole response body, or null for an empty url or when an IOException occurs.
   */
  public static byte[] readUrl(String url) {

    if (TextUtils.isEmpty(url)) {
      return null;
    }

    InputStream in = null;
    try {
      URL urlObj = new URL(url);
      HttpURLConnection con = null;

      con = (HttpURLConnection) urlObj.openConnection();
      in = con.getInputStream();

      // Copies the body in 2048-byte chunks until read returns -1 at end of stream.
      BufferedInputStream bin = new BufferedInputStream(in);
      ByteArrayOutputStream sbu = new ByteArrayOutputStream();
      byte[] b = new byte[2048];
      while (true) {
        int i = bin.read(b);
        if (i != -1) {
          sbu.write(b, 0, i);
        } else {
          break;
        }
      }
      con.disconnect();
      return sbu.toByteArray();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return null;
  }

  public static Observable<String> loadPage(Context context, String path) {
    return loadPageCached(context, path, false);
  }
  public static Observable<String> loadPageCached(Context context, final String path, final boolean onlyCache) {
    // The disk cache keeps the application context taken from the first caller's context.
    if (memoryCache == null) {
      memoryCache = new MemoryCache();
    }
    if (diskCache == null) {
      diskCache = new FileCache(context);
    }
    return Observable.create(new ObservableOnSubscribe<String>() {
      @Override
      public void subscribe(ObservableEmitter<String> emitter) throws Exception {

        {
          PerfLogger.startLoadLog(path, null, "");
        }

        String cached = null;
        // When onlyCache is true, both cache lookups are skipped, so cached stays null and only
        // the downloaded script can be emitted.
        if (!onlyCache) {
          cached = getMemoryCache().get(path);
          // A memory hit completes the stream without any download.
          if (!TextUtils.isEmpty(cached)) {
            emitter.onNext(cached);
            emitter.onComplete();
            return;
          }

          // A disk hit is emitted at once and copied into memory, but the download still runs
          // afterwards to refresh both caches.
          cached = getDiskCache().get(path);
          if (!TextUtils.isEmpty(cached)) {
            emitter.onNext(cached);
            getMemoryCache().put(path, cached);
          }
        }

        try {
          String host = GarsaVex.baseUrl;
          String url2 = path;
          // With base B, path "home" becomes B + "/home.html", and "/a.html" becomes B +
          // "/a.html".
          if (!url2.startsWith("/")) {
            host += "/";
          }
          if (!url2.endsWith(".html")) {
            url2 += ".html";
          }
          PerfLogger.TimeStamp2 loadHtml = PerfLogger.startLoadLog(path, null, "DEF-beginDownload");
          // If downloadBytes returns null, the String constructor throws; the catch below logs it
          // and the stream completes with no value.
          String html = new String(downloadBytes(host + url2), Charset.forName("utf8"));
          PerfLogger.logEvent(path, null, "DEF-successDownload", loadHtml);

          if (TextUtils.isEmpty(html)) {
            PerfLogger.logError(path, null, "");
            emitter.onComplete();
            return;
          }

          // the script is embedded in the page between these two markers
          String prefix = "/*++++++++___tinyscript_start___++++++++*/";
          String suffix = "/*--------___tinyscript_end___--------*/";
          // The script runs from just after the first start marker up to the last end marker. If
          // there is no start marker, nothing is emitted. If the last end marker comes before the
          // start, substring throws and the catch logs it.
          int start = html.indexOf(prefix);
          if (start != -1) {
            start += prefix.length();
            int end = html.lastIndexOf(suffix);
            if (end == -1) {
              PerfLogger.logError(path, null, "");
              emitter.onComplete();
              return;
            }

            String ss = html.substring(start, end);
            // 如果前面通过本地缓存加载到的内容和获取到的最新内容一致，则不更新
            if (!ss.equals(cached)) {
              // The memory cache is rewritten only when the text differs from the disk copy, which
              // also covers an empty cache.
              getMemoryCache().put(path, ss);
              getDiskCache().put(path, ss);
              PerfLogger.startLoadLog(path, null, "");
            }
            // If a stale disk copy was emitted, the subscriber keeps that copy; the fresh text
            // reaches the next load through the memory cache.
            if (TextUtils.isEmpty(cached)) {
              emitter.onNext(ss);
            }
          }
        } catch (Exception e) {
          // Errors are logged, and the stream still completes normally below.
          PerfLogger.logError(path, null, e.getMessage());
        }

        emitter.onComplete();
      }
    });
  }

  public interface Cache2 {
    String get(String url);
    void put(String url, String s);
  }

  /**
   * Each entry is stored as a file in the app cache directory, named by the MD5 of the url.
   */
  public static class FileCache implements Cache2 {

    public Context appContext;

    public FileCache(Context context) {
      this.appContext = context.getApplicationContext();
    }

    @Override
    public String get(String url) {
      return readFile(appContext, url);
    }

    @Override
    public void put(String url, String s) {
      writeFile(appContext, url, s);
    }

    /**
     * Both file methods are static and synchronized, so all reads and writes serialize on the
     * class. An existing file is overwritten. getBytes uses the platform default charset.
     */
    public static synchronized void writeFile(Context appContext, String url, String content) {
      if (appContext == null) {
        return;
      }
      String hash = MD5Util.md5(url);
      OutputStream out = null;
      try {
        out = new FileOutputStream(new File(appContext.getCacheDir().getAbsoluteFile() + "/" + hash));
        out.write(content.getBytes());
        out.close();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          if (out != null) {
            out.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    /**
     * A missing file raises FileNotFoundException, which is logged; the method then returns null,
     * and the caller treats that as a cache miss.
     */
    public static synchronized String readFile(Context appContext, String url) {
      if (appContext == null) {
        return null;
      }
      String hash = MD5Util.md5(url);
      InputStream in = null;
      try {
        in = new FileInputStream(new File(appContext.getCacheDir().getAbsoluteFile() + "/" + hash));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        while (true) {
          int i = in.read(buff);
          if (i != -1) {
            baos.write(buff, 0, i);
          } else {
            break;
          }
        }
        // Decoding uses the platform default charset, the same one writeFile used for encoding.
        return baos.toString();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          if (in != null) {
            in.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      return null;
    }
  }

  /**
   * Keys are MD5 hashes of the url, and access is synchronized on the instance. Entries are never
   * removed by this class.
   */
  public static class MemoryCache implements Cache2 {

    public Map<String, String> map = new HashMap<String, String>();

    @Override
    public synchronized String get(String url) {
      String hash = MD5Util.md5(url);
      return map.get(hash);
    }

    @Override
    public synchronized void put(String url, String s) {
      String key = MD5Util.md5(url);
      map.put(key, s);
    }
  }

}
