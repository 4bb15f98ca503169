/*
 * Decides for each cache file, from metadata parsed out of its file name, whether it passes this
 * CacheFilter check. A file whose name cannot be parsed is removed at once.
 */
package app.cache.filter;

import app.sdk.base.core.internal.model.CacheInfo;
import app.sdk.base.core.internal.util.CacheInfoParser;
import com.efs.sdk.base.internal.control.FlowLimiter;

import java.io.File;

public final class CacheFileFilter
        implements CacheFilter {
    @Override
    public final boolean accept(File file) {
        CacheInfo cacheInfo = CacheInfoParser.parse(file.getName());
        if (cacheInfo == null) {
            // Unparseable cache file: remove it
            CacheCleaner.tracker.flush();
            CacheCleaner.remove(file);
            return true;
        }
        // A parsed file passes only if its meta name is not "wa" and FlowLimiter does not limit
        // that name at the file's current length in bytes.
        return !"wa".equals(cacheInfo.meta.name) &&
                !FlowLimiter.getInstance().isLimited(cacheInfo.meta.name, file.length());
    }
}
