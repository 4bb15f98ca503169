/*
 * Registers three AppMonitor stat points under module "slide" (slide_update, slide_match and
 * slide_error) once, when the class loads, each with its own dimension names, then commits one
 * sample per call to the matching point. A registration failure of any kind is swallowed and
 * leaves hasRegistered false, which turns all three commit methods into no-ops. Each commit sends
 * only dimension values with an empty MeasureValueSet, so a sample carries labels rather than a
 * measured number.
 */
package slide.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class SlideStats {

    /**
     * Set only after all three registrations succeed; a throw partway leaves it false even if
     * earlier points were already registered.
     */
    public static boolean hasRegistered;

    static {
        try {
            DimensionSet dimensions;
            // Each point gets a fresh DimensionSet, and the names added here must match the keys
            // that the commit method for that point sets.
            dimensions = DimensionSet.create();
            dimensions.addDimension("appSnapshotVersion");
            dimensions.addDimension("bizId");
            dimensions.addDimension("errorCode");
            AppMonitor.register("slide", "slide_update", null, dimensions);

            dimensions = DimensionSet.create();
            dimensions.addDimension("appSnapshotVersion");
            dimensions.addDimension("podVer");
            dimensions.addDimension("bizId");
            dimensions.addDimension("etag");
            dimensions.addDimension("errorCode");
            AppMonitor.register("slide", "slide_match", null, dimensions);

            dimensions = DimensionSet.create();
            dimensions.addDimension("appSnapshotVersion");
            dimensions.addDimension("podVer");
            dimensions.addDimension("bizId");
            dimensions.addDimension("etag");
            dimensions.addDimension("errorCode");
            AppMonitor.register("slide", "slide_error", null, dimensions);

            hasRegistered = true;
        } catch (Throwable e) {
            // ignored.
        }
    }


    /**
     * 提交更新事件。
     * @param appVersion 当前应用的版本。
     * @param errorCode 请求响应错误码。
     */
    public static void commitUpdate(String appVersion, int errorCode) {
        if (hasRegistered) {
            DimensionValueSet dimensions = DimensionValueSet.create();
            dimensions.setValue("appSnapshotVersion", appVersion);
            // bizId is fixed to "slider" for this point, while the other two points take it from
            // the caller.
            dimensions.setValue("bizId", "slider");
            // The int code is sent as its decimal string, so 404 becomes "404".
            dimensions.setValue("errorCode", String.valueOf(errorCode));
            AppMonitor.Stat.commit("slide", "slide_update", dimensions, MeasureValueSet.create());
        }
    }

    /**
     * 提交一次匹配的事件。
     *
     * @param appVersion 当前应用的版本。
     * @param bizId 业务id。
     * @param podVer 当前组件的版本。
     * @param errorCode 请求响应码。
     * @param etag 匹配的etag。
     *
     */
    public static void commitMatch(String appVersion, String bizId, String podVer, int errorCode, String etag) {
        if (hasRegistered) {
            DimensionValueSet dimensions = DimensionValueSet.create();
            dimensions.setValue("appSnapshotVersion", appVersion);
            dimensions.setValue("podVer", podVer);
            dimensions.setValue("bizId", bizId);
            dimensions.setValue("errorCode", String.valueOf(errorCode));
            dimensions.setValue("etag", etag);
            AppMonitor.Stat.commit("slide", "slide_match", dimensions, MeasureValueSet.create());
        }
    }

    /**
     * 提交匹配错误事件。
     *
     * @param appVersion 当前应用的版本。
     * @param bizId 业务id。
     * @param podVer 当前组件的版本。
     * @param errorCode 错误码。
     * @param etag 匹配的etag。
     *
     */
    public static void commitError(String appVersion, String bizId, String podVer, int errorCode, String etag) {
        // Same dimensions as commitMatch but committed to slide_error, so the two kinds of sample
        // are counted separately.
        if (hasRegistered) {
            DimensionValueSet dimensions = DimensionValueSet.create();
            dimensions.setValue("appSnapshotVersion", appVersion);
            dimensions.setValue("podVer", podVer);
            dimensions.setValue("bizId", bizId);
            dimensions.setValue("errorCode", String.valueOf(errorCode));
            dimensions.setValue("etag", etag);
            AppMonitor.Stat.commit("slide", "slide_error", dimensions, MeasureValueSet.create());
        }
    }
}
