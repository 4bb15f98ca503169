/*
 * Reads one bundled asset under the garsavex asset folder as text, inside an Observable so the
 * file is opened only when a subscriber arrives; each subscription reads the file again.
 */
package app.garsavex.loader;

import android.content.Context;

import app.garsavex.bridge.PerfLogger;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetPageLoader {

  public static Observable<String> loadAsset(final Context context, final String path) {
    return Observable.just(path).map(new Function<String, String>() {
      @Override
      public String apply(String src) {
        try {
          // A leading slash is dropped so that "/home" and "home" both open "garsavex/home".
          if (src.startsWith("/")) {
            src = src.substring(1);
          }

          InputStream open = context.getResources().getAssets().open("garsavex/" + src);
          BufferedReader br = new BufferedReader(new InputStreamReader(open));

          StringBuilder sb = new StringBuilder();
          String c;
          // readLine strips line terminators, so each line gets "\n" appended and CRLF files come
          // back with LF endings.
          while ((c = br.readLine()) != null) {
            sb.append(c);
            sb.append("\n");
          }
          br.close();

          PerfLogger.startLoadLog(path, null, "local");
          return sb.toString();
        } catch (Exception e) {
          e.printStackTrace();
          // A null returned from an RxJava 2 map function is delivered to the subscriber as an
          // error, not as a value.
          return null;
        }
      }
    });
  }
}
