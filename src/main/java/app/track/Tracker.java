package app.track;

import app.tracking2.PageTracker;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 使用Tracker记录一次流水.
 * 同一次流水的<page-liefzyle>(除complete之外),应当共享一个unique不变的ID值.
 */
@Deprecated
public class Tracker {

    /**
     * Shared instance; the id counter below is therefore process-wide.
     */
    public static Tracker instance = new Tracker();

    /**
     * Starts at zero, so the first id handed out is 1; ids reset when the process restarts.
     */
    public AtomicLong counter = new AtomicLong();

    public static Tracker getInstance() {
        return instance;
    }

    /**
     * Atomic, so concurrent callers never receive the same id.
     */
    public long nextId() {
        return counter.incrementAndGet();
    }

    /**
     * 使用tracker查看页面的停留时间(流水跟踪)
     */
    @Deprecated
    public void logComplete(long id, String pageId) {
        // enter page
        PageTracker.PageInfo2 info = PageTracker.enterPage(id);
        // trigger logComplete...
        info.pageDisappear();
    }

    /**
     * for old version : 流水方式使用Tracker
     *
     * @param id     流水ID
     * @param pageId 页面ID
     * @param spmCnt SPM ID
     */
    @Deprecated
    public void logEvent(long id, String pageId, String spmCnt) {
        // The flow id keys the page record, so later calls with the same id refer to the same
        // flow.
        PageTracker.PageInfo2 info = PageTracker.enterPage(id);
        info.setPageName(pageId);
        info.setSpmCount(spmCnt);
        // Appear is fired only after name and SPM are set so that the event carries them.
        info.pageAppear();
    }

    /**
     * for old version : 流水模式使用Tracker,手动输入spm值
     *
     * @param id          流水ID
     * @param pageId      页面ID
     * @param contentName 控件名称
     * @param SPM         控件SPM给
     */
    @Deprecated
    public void logEventWithSpm(long id, String pageId, String contentName, String SPM) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(pageId);
        hitBuilder.setControlName(contentName);
        // The SPM is sent as an ordinary "spm" property rather than through a dedicated setter.
        hitBuilder.putProperty("spm", SPM);

        hitBuilder.send2();
    }

}
