/*
 * Sends the same click hits that MeldeNixTrackerV1 sends, but with its own page names and spm
 * prefixes. Each track method builds a click hit for the photo, re-shot or photo-result page
 * through the page getters, sets an spm literal and a control name, and sends it. The spm literals
 * are written out rather than built from the getters, so changing a getter's prefix leaves the
 * hits unchanged.
 */
package app.meldenix.tracking;

import app.tracking2.PageTracker;

public class MeldeNixTrackerV2 implements MeldeNixTracker {

    @Override
    public void trackBackButton() {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPhotoPage());
        // This hit alone turns on the builder's prefix flag, and every other hit in this class
        // leaves it unset.
        hitBuilder.setPrefixEnabled(true);
        hitBuilder.setSpm("a262cw.13094479.BackButton.1");
        hitBuilder.setControlName("BackButton");
        hitBuilder.send2();
    }

    @Override
    public void trackZoomIn() {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getReShotPage());
        hitBuilder.setSpm("a262cw.13094479.ZoomIn.1");
        hitBuilder.setControlName("ZoomIn");
        hitBuilder.send2();
    }

    @Override
    public void trackClickButton() {
        // Photo-page hits such as ClickButton share the getSpm prefix, followed by the control
        // name and ".1".
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPhotoPage());
        hitBuilder.setSpm("a262cw.13094479.ClickButton.1");
        hitBuilder.setControlName("ClickButton");
        hitBuilder.send2();
    }

    @Override
    public void trackExpend() {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPhotoPage());
        hitBuilder.setSpm("a262cw.13094479.Expend.1");
        hitBuilder.setControlName("Expend");
        hitBuilder.send2();
    }

    @Override
    public void trackCollapse() {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPhotoPage());
        hitBuilder.setSpm("a262cw.13094479.Collapse.1");
        hitBuilder.setControlName("Collapse");
        hitBuilder.send2();
    }

    @Override
    public void trackBack() {
        // Back and ReShot are sent on the re-shot page with the getReShotSpm prefix.
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getReShotPage());
        hitBuilder.setSpm("a262cw.13114570.Back.1");
        hitBuilder.setControlName("Back");
        hitBuilder.send2();
    }

    @Override
    public void trackOverButton() {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPhotoPage());
        hitBuilder.setSpm("a262cw.13094479.OverButton.1");
        hitBuilder.setControlName("OverButton");
        hitBuilder.send2();
    }

    @Override
    public void trackReShot() {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getReShotPage());
        hitBuilder.setSpm("a262cw.13114570.ReShot.1");
        hitBuilder.setControlName("ReShot");
        hitBuilder.send2();
    }

    @Override
    public void trackNextLine() {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPhotoPage());
        hitBuilder.setSpm("a262cw.13094479.NextLine.1");
        hitBuilder.setControlName("NextLine");
        hitBuilder.send2();
    }

    @Override
    public void trackRePhoto() {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPhotoResultPage());
        hitBuilder.setControlName("RePhoto");
        hitBuilder.setSpm("Page_LXB_MeldeNixPhotoResult.RePhoto.1");
        hitBuilder.send2();
    }

    @Override
    public void trackSlideButton() {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPhotoPage());
        // The slide button reports its own spm and control name, separate from the next-line hit.
        hitBuilder.setSpm("a262cw.13094479.SlideButton.1");
        hitBuilder.setControlName("SlideButton");
        hitBuilder.send2();
    }

    @Override
    public void trackGuideClick() {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPhotoPage());
        hitBuilder.setSpm("a262cw.13094479.GuideClick.1");
        hitBuilder.setControlName("GuideClick");
        hitBuilder.send2();
    }

    /**
     * The spm getters return bare prefixes without the control and ".1" parts that the hit
     * literals add.
     */
    @Override
    public String getResultSpm() {
        return "a262cw.13094481";
    }

    @Override
    public String getReShotSpm() {
        return "a262cw.13114570";
    }

    /**
     * Page names used to create each hit, so changing one moves every hit that calls that getter.
     */
    @Override
    public String getReShotPage() {
        return "Page_LXB_MeldeNixReShot";
    }

    @Override
    public String getPhotoPage() {
        return "Page_LXB_MeldeNixPhoto";
    }

    @Override
    public String getPhotoResultPage() {
        return "Page_LXB_MeldeNixPhotoResult";
    }

    @Override
    public String getSpm() {
        return "a262cw.13094479";
    }
}
