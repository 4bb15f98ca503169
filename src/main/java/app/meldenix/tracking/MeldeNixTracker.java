/*
 * Declares one method per tracked user action, each sending a click hit in the implementations
 * shown, plus getters returning page names and spm prefixes.
 */
package app.meldenix.tracking;

public interface MeldeNixTracker {
    public void trackBackButton();

    public void trackZoomIn();

    public void trackClickButton();

    public void trackExpend();

    public void trackCollapse();

    public void trackBack();

    public void trackOverButton();

    public void trackReShot();

    public void trackNextLine();

    public void trackRePhoto();

    public void trackSlideButton();

    public void trackGuideClick();

    public String getSpm();

    public String getPhotoPage();

    public String getPhotoResultPage();

    public String getReShotPage();

    public String getReShotSpm();

    public String getResultSpm();
}
