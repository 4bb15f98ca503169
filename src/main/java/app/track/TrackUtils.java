/*
 * Helpers that send tracking hits through PageTracker: each one builds a click or expose hit, sets
 * the control name, optionally adds properties and sends it. parseParams turns "key=value" strings
 * into the property map used by reportWithArgs and reportWithParams.
 */
package app.track;

import android.util.Pair;

import app.tracking2.PageTracker;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 通用跟踪工具类, 使用这里的方法来快速上传日志
 */
public final class TrackUtils {
    /**
     * 上传一个控件的点击事件
     *
     * @param spm document的spm值
     */
    @Deprecated
    public static void report(String spm) {
        // A null page name is passed to newClickHit, and no extra properties are attached.
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(null);
        hitBuilder.setControlName(spm);

        hitBuilder.send2();
    }


    /**
     * 上传一个控件的点击事件, 附带其他参数
     *
     * @param spmStr 点击控件名
     * @param args   其他参数, 每项形式为 key=value
     */
    @Deprecated
    public static void reportWithParams(String spmStr, String... args) {
        // Same as reportWithArgs with a null page name.
        reportWithArgs(null, spmStr, args);
    }


    /**
     * 上传一个控件的点击事件, 附带其他参数
     *
     * @param pageName 页面名
     * @param spmStr   点击控件名
     * @param args     其他参数, 每项形式为 key=value
     */
    @Deprecated
    public static void reportWithArgs(String pageName, String spmStr, String... args) {

        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(pageName);
        hitBuilder.setControlName(spmStr);

        // Malformed entries are dropped rather than failing the whole report.
        Map<String, String> paramKVs = parseParams(args);
        hitBuilder.putAllProperties(paramKVs);

        hitBuilder.send2();
    }

    /**
     * 把 key=value 形式的参数解析为Map, 格式不符的项被忽略
     *
     * @param args
     *            格式必须和整体的保持一致
     */
    public static Map<String, String> parseParams(String[] args) {
        // Filled by the subscriber below; Observable.from without a scheduler emits synchronously,
        // so the map is complete by the time it is returned.
        final Map<String, String> result = new HashMap<>();

        // A null array yields an empty map.
        if(args != null) {

            Observable.from(args)
                    .map(new Func1<String, Pair<String, String>>() {
                        @Override
                        public Pair<String, String> call(String str) {
                            // 检测是否符合格式
                            if (str != null && str.contains("=")) {
                                // Limit 2 splits only at the first "=": "a=b=c" gives key "a" and
                                // value "b=c", "=x" gives an empty key, and "a=" keeps an empty
                                // value.
                                String[] pair = str.split("=", 2);
                                if (pair != null && pair.length == 2) {
                                    return new Pair<>(pair[0], pair[1]);
                                }
                            }

                            if (PageTracker.debug) {
                                String msg = "invalid log" + str;
                            }

                            // Null marks a null entry or one without "=", and the filter removes
                            // it before it reaches the map.
                            return null;
                        }
                    })
                    .filter(new Func1<Pair<String, String>, Boolean>() {
                        @Override
                        public Boolean call(Pair<String, String> stringStringPair) {
                            return stringStringPair != null;
                        }
                    })
                    .subscribe(new Action1<Pair<String, String>>() {
                        @Override
                        public void call(Pair<String, String> stringStringPair) {
                            // Later duplicates overwrite earlier ones: "k=1" followed by "k=2"
                            // leaves k=2.
                            result.put(stringStringPair.first, stringStringPair.second);
                        }
                    });
        }

        return result;
    }

    /**
     * for 批量数据 上传
     *
     * @param sourcePageName 全局
     */
    @Deprecated
    public static void reportWithMap(String sourcePageName, String AB, Map<String, String> params) {
        // Unlike the other reports, this sends an expose hit, and params are added as given
        // without parsing.
        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(sourcePageName);
        hitBuilder.setControlName(AB);

        hitBuilder.putAllProperties(params);

        hitBuilder.send2();
    }

}
