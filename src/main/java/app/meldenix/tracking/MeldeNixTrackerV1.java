/*
 * Sends click hits for user actions using one fixed set of page names and spm prefixes. Each track
 * method creates a click hit for the photo, re-shot or photo-result page through the page getters,
 * sets an spm of the form prefix.Control.1 and a matching control name, then sends it. The spm
 * values are string literals that repeat the getter prefixes, so changing getSpm, getReShotSpm or
 * getResultSpm does not change any hit's spm.
 */
package app.meldenix.tracking;

import app.tracking2.PageTracker;

public class MeldeNixTrackerV1 implements MeldeNixTracker {

    @Override
    public void trackBackButton() {
        // Photo-page hits carry the getSpm prefix with the control name as the middle part and
        // ".1" at the end.
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPhotoPage());
        hitBuilder.setSpm("a26eq.13072095.BackButton.1");
        hitBuilder.setControlName("BackButton");
        hitBuilder.send2();
    }

    @Override
    public void trackZoomIn() {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getReShotPage());
        hitBuilder.setSpm("a26eq.13072095.ZoomIn.1");
        hitBuilder.setControlName("ZoomIn");
        hitBuilder.send2();
    }

    @Override
    public void trackClickButton() {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPhotoPage());
        hitBuilder.setSpm("a26eq.13072095.ClickButton.1");
        hitBuilder.setControlName("ClickButton");
        hitBuilder.send2();
    }

    @Override
    public void trackExpend() {
        // Expend and Collapse both report on the photo page under the photo prefix, differing only
        // in the control name.
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPhotoPage());
        hitBuilder.setSpm("a26eq.13072095.Expend.1");
        hitBuilder.setControlName("Expend");
        hitBuilder.send2();
    }

    @Override
    public void trackCollapse() {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPhotoPage());
        hitBuilder.setSpm("a26eq.13072095.Collapse.1");
        hitBuilder.setControlName("Collapse");
        hitBuilder.send2();
    }

    @Override
    public void trackBack() {
        // Back and ReShot are sent on the re-shot page with the getReShotSpm prefix.
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getReShotPage());
        hitBuilder.setSpm("a26eq.13114732.Back.1");
        hitBuilder.setControlName("Back");
        hitBuilder.send2();
    }

    @Override
    public void trackOverButton() {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPhotoPage());
        hitBuilder.setSpm("a26eq.13072095.OverButton.1");
        hitBuilder.setControlName("OverButton");
        hitBuilder.send2();
    }

    @Override
    public void trackReShot() {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getReShotPage());
        hitBuilder.setSpm("a26eq.13114732.ReShot.1");
        hitBuilder.setControlName("ReShot");
        hitBuilder.send2();
    }

    @Override
    public void trackNextLine() {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPhotoPage());
        hitBuilder.setSpm("a26eq.13072095.NextLine.1");
        hitBuilder.setControlName("NextLine");
        hitBuilder.send2();
    }

    @Override
    public void trackRePhoto() {
        // RePhoto goes to the photo-result page, and its spm uses the getResultSpm prefix.
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPhotoResultPage());
        hitBuilder.setSpm("a26eq.13084882.RePhoto.1");
        hitBuilder.setControlName("RePhoto");
        hitBuilder.send2();
    }

    @Override
    public void trackSlideButton() {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPhotoPage());
        hitBuilder.setSpm("a26eq.13072095.SlideButton.1");
        hitBuilder.setControlName("SlideButton");
        hitBuilder.send2();
    }

    @Override
    public void trackGuideClick() {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPhotoPage());
        hitBuilder.setSpm("a26eq.13072095.GuideClick.1");
        hitBuilder.setControlName("GuideClick");
        hitBuilder.send2();
    }

    /**
     * The spm getters return the bare prefixes that the track methods repeat inside their
     * literals, without the control and ".1" parts.
     */
    @Override
    public String getResultSpm() {
        return "a26eq.13084882";
    }

    @Override
    public String getReShotSpm() {
        return "a26eq.13114732";
    }

    /**
     * Page names passed to newClickHit, so renaming a page here moves every hit that calls this
     * getter.
     */
    @Override
    public String getReShotPage() {
        return "Page_LST_MeldeNixReShot";
    }

    @Override
    public String getPhotoPage() {
        return "Page_LST_MeldeNixPhoto";
    }

    @Override
    public String getPhotoResultPage() {
        return "Page_LST_MeldeNixPhotoResult";
    }

    @Override
    public String getSpm() {
        return "a26eq.13072095";
    }

}
