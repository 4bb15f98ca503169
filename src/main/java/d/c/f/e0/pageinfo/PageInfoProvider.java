/*
 * Declares a single method that returns page information objects keyed by string.
 */
package d.c.f.e0.pageinfo;

import com.alibaba.wireless.lst.tracker.info.PageInfo;

import java.util.Map;

public interface PageInfoProvider {
    Map<String, PageInfo> getPageInfos();
}
