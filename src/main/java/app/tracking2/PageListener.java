/*
 * Callbacks PageTracker sends to every registered listener: onHit before a hit is routed, and page
 * events with the tracker's config and recent operation history.
 */
package app.tracking2;

import d.c.f.e0.pageinfo.PageInfoProvider;

import java.util.List;

public interface PageListener {
    void onHit(PageTracker.HitBuilder builder, PageInfoProvider config);

    void onPageUpdated(PageTracker.PageInfo2 pageInfo, PageInfoProvider config, List<String> spmHistory);

    void onPageDisappeared(PageTracker.PageInfo2 pageInfo, PageInfoProvider config, List<String> spmHistory);

    void onPageEntered(PageTracker.PageInfo2 pageInfo, PageInfoProvider config, List<String> spmHistory);


}
