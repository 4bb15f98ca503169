/*
 * Supplies the splash-ad loader with its request entry and reports the ad's lifecycle to
 * PageTracker. getConfigEntry builds the region code and channel key, and displayAd stores the
 * shown ad in advertInfo. onAdClosed and openLink later read advertInfo to attach the ad's title.
 * A tapped link is tracked as a click, and its URL is posted on the "nav_url" event bus.
 */
package app.guide;

import android.text.TextUtils;

import app.account.UserManager;
import app.event2.EventBus2;
import app.log.LogConfig;
import app.service3.ServiceManager;
import app.splash.ad.SplashAdLoader;
import app.splash.ad.SplashConfigLoader;
import app.tracking2.PageTracker;
import tabbar.config.BottomBarManager;
import app.util3.AppContext;
import com.alibaba.wireless.lst.page.profile.settings.AdvanceSettingActivity;
import com.alibaba.wireless.user.UserInfo;
import com.taobao.apm.monitor.LstApm;
import startflow.chain.splash.SplashAdStep;

public class SplashAdvert extends SplashConfigLoader
{
  public SplashAdStep.AdInfo advertInfo;
  public final String pageName = "Page_LST_shanping";
  public final String spmCode = "a26eq.8724277";
  
  @Override
  public SplashConfigLoader.ConfigEntry getConfigEntry()
  {
    // When splash ads are turned off in advanced settings, no entry is returned.
    if (!AdvanceSettingActivity.isSplashAdvEnabled()) {
      return null;
    }
    try
    {
      BottomBarManager.getInstance().requestBottomBar();
    }
    catch (Throwable e)
    {
      PageTracker.HitBuilder hit = PageTracker.newCustomHit("AdvStart");
      hit.putProperty("Splash", e.getLocalizedMessage());
      hit.send2();
    }
    // Falls back to the default code unless both UserManager and its user info are available.
    String addressCode = UserInfo.DEFAULT_ADDRESS_CODE;
    UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
    if (userManager != null)
    {
      UserInfo userInfo = userManager.getUserInfo();
      if (userInfo != null) {
        addressCode = userInfo.getAddressCodePath();
      }
    }
    SplashAdLoader.enabled = LogConfig.traceEnabled;
    SplashConfigLoader.ConfigEntry entry = new SplashConfigLoader.ConfigEntry();
    entry.code = addressCode;
    entry.appKey = AppContext.getChannel();
    entry.secret = "LST_APP_SPLASH";
    return entry;
  }
  
  @Override
  public void onAdClosed()
  {
    PageTracker.PageInfo2 pageInfo = PageTracker.enterPage(this);
    pageInfo.setPageName("Page_LST_shanping");
    pageInfo.setSpmCount("a26eq.8724277");
    SplashAdStep.AdInfo adInfo = advertInfo;
    if ((adInfo != null) && (!TextUtils.isEmpty(adInfo.title))) {
      pageInfo.setProperty("lstm", advertInfo.title);
    }
    pageInfo.pageDisappear();
  }
  
  @Override
  public void displayAd(SplashAdStep.AdInfo adInfo)
  {
    // The duration is multiplied by 1000 before it is passed on, so 5 becomes 5000.
    LstApm.setAdvertisementInfo(adInfo.linkUrl, adInfo.duration * 1000);
    advertInfo = adInfo;
    PageTracker.PageInfo2 pageInfo = PageTracker.enterPage(this);
    pageInfo.setPageName("Page_LST_shanping");
    pageInfo.setSpmCount("a26eq.8724277");
    pageInfo.setProperty("lstm", adInfo.title);
    pageInfo.pageAppear();
  }
  
  @Override
  public void openLink(String url)
  {
    // A null or empty URL sends no hit and posts nothing.
    if (TextUtils.isEmpty(url)) {
      return;
    }
    PageTracker.HitBuilder hit = PageTracker.newClickHit("Page_LST_shanping");
    hit.setControlName("click");
    hit.setSpm("a26eq.8724277.click.1");
    hit.putProperty("refer_url", url);
    SplashAdStep.AdInfo adInfo = advertInfo;
    // The title and source are attached only after displayAd has stored an ad with a non-empty
    // title.
    if ((adInfo != null) && (!TextUtils.isEmpty(adInfo.title)))
    {
      hit.putProperty("lstm", advertInfo.title);
      hit.setSource(this.advertInfo);
      hit.setPrefixEnabled(true);
    }
    hit.send2();
    EventBus2.getInstance("nav_url").post2(String.class, url);
  }
}
