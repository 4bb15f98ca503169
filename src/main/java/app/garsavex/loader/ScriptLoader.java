/*
 * Resolves script source by name from up to four sources, tried in order: a debug-only remote
 * hook, Orange custom config, PageLoader, and bundled assets. The first value emitted wins, and it
 * is compiled into an Evaluator on the io scheduler. concat subscribes to each source only after
 * the previous one completes, and firstElement stops after the first item, so later sources never
 * run once one emits. The source Observables are still built eagerly, so the Orange lookup happens
 * on the calling thread before subscribeOn applies.
 */
package app.garsavex.loader;

import android.content.Context;
import android.text.TextUtils;

import app.garsavex.bridge.ErrorReporter;
import app.garsavex.bridge.PerfLogger;

import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyscript.Tiny;
import com.alibaba.wireless.lst.tinyscript.TinyScript;
import com.alibaba.wireless.lst.tinyui.exception.LoadScriptException;
import com.taobao.orange.OrangeConfig;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class ScriptLoader {

  /**
   * An empty result yields an empty Observable, which lets concat move on to the next source.
   */
  public static Observable<String> loadFromOrange(String name) {
    String prop = readProperty(OrangeConfig.getInstance().getCustomConfig("", null), name);
    if (TextUtils.isEmpty(prop)) {
      return Observable.empty();
    }
    PerfLogger.startLoadLog(name, null, "orange");
    return Observable.just(prop);
  }

  /**
   * A hook that is set from outside; it is consulted only when the app is debuggable.
   */
  public static RemoteSource remoteSource;

  public interface RemoteSource {
    Observable<String> load(String name);
  }
  public static Observable<String> loadFromRemote(Context context, String name) {
    if (ErrorReporter.isDebuggable(context) && remoteSource != null) {
      return remoteSource.load(name);
    }
    return Observable.empty();
  }

  /**
   * If no source emits, map never runs, and the stream completes without an Evaluator.
   */
  public static Observable<Evaluator> loadEvaluator(Context context, final String name) {
    final PerfLogger.TimeStamp2 loadCodeBegin = PerfLogger.startLoadLog(name, null, "loadCodeBegin");
    return ScriptLoader.loadFirstAvailable(context, name)
        .subscribeOn(Schedulers.io())
        .map(new Function<String, Evaluator>() {
          @Override
          public Evaluator apply(String tiny) throws Exception {
            PerfLogger.logEvent(name, null, "loadCodeSuccess", loadCodeBegin);
            final PerfLogger.TimeStamp2 scriptLoadBegin = PerfLogger.startLoadLog(name, null, "begin");
            // Empty text, or a null result from loadCode, reaches the subscriber as a
            // LoadScriptException error.
            if (TextUtils.isEmpty(tiny)) {
              throw new LoadScriptException();
            }
            Tiny runnable = TinyScript.singleInstance().loadCode(tiny);
            if (runnable == null) {
              throw new LoadScriptException();
            }
            Evaluator eval = runnable.newEvaluator();
            PerfLogger.logEvent(name, null, "success", scriptLoadBegin);
            return eval;
          }
        });
  }
  public static Observable<String> loadFromPageLoader(Context context, String name) {
    return PageLoader.loadPage(context, name);
  }
  // the first source that emits a value wins
  public static Observable<String> loadFirstAvailable(Context context, String name) {
    return Observable.concat(
        loadFromRemote(context, name),
        loadFromOrange(name),
        loadFromPageLoader(context, name),
        loadFromAssets(context, name)
    ).firstElement().toObservable();
  }
  /**
   * "home.html" is reduced to "home". endsWith("") is always true, so the suffix step leaves the
   * path unchanged.
   */
  public static Observable<String> loadFromAssets(Context context, String name) {
    if (TextUtils.isEmpty(name)) {
      return Observable.empty();
    }
    if (name.endsWith(".html")) {
      name = name.substring(0, name.length() - ".html".length());
    }
    String path = name;
    String suffix = "";
    if (!path.endsWith(suffix)) {
      path += suffix;
    }
    return AssetPageLoader.loadAsset(context, path);
  }

  /**
   * Input "a=1\nb=2" with key "b" returns "2". The first matching line wins, and appending "="
   * keeps "b" from matching a line such as "bb=3".
   */
  public static String readProperty(String c, String key) {
    if (TextUtils.isEmpty(c) || TextUtils.isEmpty(key)) {
      return null;
    }
    BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(c.getBytes(Charset.forName("utf8"))), Charset.forName("utf8")));
    key += "=";
    while (true) {
      try {
        for (String s = reader.readLine(); s != null; s = reader.readLine()) {
          if (!s.startsWith(key)) {
            continue;
          }
          return s.substring(key.length());
        }
        return null;
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
