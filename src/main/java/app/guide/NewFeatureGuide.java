/*
 * Shows the new-feature guide only on the first launch of each app version, using a per-version
 * flag in shared preferences. The field initializer reads and clears the flag once, when the step
 * is constructed. After that, getImageAssetsPath either reports a page appearance and returns
 * "feature" or returns null, and onActivityResult reports the disappearance.
 */
package app.guide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.tracking2.PageTracker;
import app.util3.AppContext;
import startflow.chain.splash.GuideAdStep;

public class NewFeatureGuide
  extends GuideAdStep
{
  public static String TAG = IntroGuide.class.getSimpleName();
  public final String guideKey = "feature";
  public final String pageName = "Page_LST_newfeature";
  public final String spmCode = "a26eq.11297504";
  /**
   * Because the check clears the flag, a second instance built in the same version gets false.
   */
  public boolean shouldShow = checkFirstLaunch();
  
  // True only on the first launch of the current version; the flag is cleared afterwards
  public final boolean checkFirstLaunch()
  {
    StringBuilder keyBuilder = new StringBuilder();
    keyBuilder.append("LST_FIRST_LAUNCH_GUIDE_PAGE_FLOW");
    keyBuilder.append(AppContext.getVersionName());
    // For version name "3.2" the key is "LST_FIRST_LAUNCH_GUIDE_PAGE_FLOW3.2". A new version
    // produces a key not yet stored, so the default true applies.
    String key = keyBuilder.toString();
    SharedPreferences preferences = AppContext.getApplication().getSharedPreferences("LST_CHECK_VERSION_UTIL", Context.MODE_PRIVATE);
    boolean firstLaunch = preferences.getBoolean(key, true);
    if (firstLaunch)
    {
      SharedPreferences.Editor editor = preferences.edit();
      editor.putBoolean(key, false);
      // commit writes synchronously before the method returns, and its success result is not
      // checked.
      editor.commit();
    }
    return firstLaunch;
  }
  
  @Override
  public String getBackgroundImage()
  {
    return "bg.png";
  }
  
  @Override
  public String getImageAssetsPath()
  {
    if (shouldShow)
    {
      PageTracker.PageInfo2 pageInfo = PageTracker.enterPage(this);
      pageInfo.setPageName("Page_LST_newfeature");
      pageInfo.setSpmCount("a26eq.11297504");
      pageInfo.pageAppear();
      return "feature";
    }
    return null;
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    PageTracker.PageInfo2 pageInfo = PageTracker.enterPage(this);
    pageInfo.setPageName("Page_LST_newfeature");
    pageInfo.setSpmCount("a26eq.11297504");
    pageInfo.pageDisappear();
  }
}
