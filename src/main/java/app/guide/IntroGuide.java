/*
 * Decides once, when the step is constructed, whether the intro guide should appear, and reports
 * the page's appearance and disappearance to PageTracker. When the guide is shown,
 * getImageAssetsPath returns the "guide" asset path; otherwise it returns null.
 */
package app.guide;

import android.content.Intent;

import d.c.f.config.Initializable;
import app.launch.LaunchChecker;
import app.service3.ServiceManager;
import app.tracking2.PageTracker;
import startflow.chain.splash.GuideAdStep;

public class IntroGuide
  extends GuideAdStep
{
  public final String guideKey = "guide";
  public final String pageName = "Page_LST_intro";
  public final String spmCode = "a26eq.8724362";
  public boolean shouldShow = false;
  
  public IntroGuide()
  {
    Initializable initializable = ServiceManager.get(Initializable.class);
    // LaunchChecker is consulted only when the Initializable service is missing or not ready;
    // otherwise shouldShow keeps its false default.
    if ((initializable == null) || (!initializable.isReady())) {
      shouldShow = LaunchChecker.shouldShowGuide();
    }
  }
  
  @Override
  public String getImageAssetsPath()
  {
    if (shouldShow)
    {
      PageTracker.PageInfo2 pageInfo = PageTracker.enterPage(this);
      pageInfo.setPageName("Page_LST_intro");
      pageInfo.setSpmCount("a26eq.8724362");
      pageInfo.pageAppear();
      return "guide";
    }
    return null;
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Reported whether or not the guide was shown.
    PageTracker.PageInfo2 pageInfo = PageTracker.enterPage(this);
    pageInfo.setPageName("Page_LST_intro");
    pageInfo.setSpmCount("a26eq.8724362");
    pageInfo.pageDisappear();
  }
}
