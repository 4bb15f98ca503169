/*
 * Collects what happened on one page: timeline elements, error codes, network errors and per-scope
 * extra info, plus the page type, duration, weak-network flag, reasons and redirect URL that
 * callers set from outside. Every added element is first checked against two page-specific rules
 * that can mark the stage as a bad case. A bad case then hides its error codes from hasErrorCode.
 * recycle hands the kept elements back to the StageElement pool.
 */
package com.taobao.monitor.terminator.impl;

import com.taobao.monitor.terminator.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Stage {

  public static final String TAG = "Stage";

  public Reasons reasons;

  public String pageType = "UNKNOWN";

  public final String pageName;

  public final String pageUrl;

  // 补充信息
  public Map<String, Object> appendInfos;

  public final List<StageElement> elements = new ArrayList<>();

  public Map<String, ?> appearance;

  public final Set<String> errors = new HashSet<>();

  public boolean hasWeakNet = false;

  public boolean isBadCase = false;

  public long duration = 0;

  // 网络错误
  public final Set<String> netErrors = new HashSet<>();

  public String redirectUrl;

  public Stage(String pageName, String pageUrl) {
    this.pageName = pageName;
    this.pageUrl = pageUrl;
  }

  /**
   * Bad-case marking is sticky: once any element sets it, nothing in this class clears it.
   */
  private void handleBadCase(StageElement element) {
    // 下单页 && 无收货地址
    if (("com.taobao.android.purchase.TBPurchaseActivity").equals(pageName)) {
      if (isNoAddressError(element)) {
        isBadCase = true;
      }
    }
    // h5 exclude
    if (("com.taobao.browser.BrowserActivity").equals(pageName)) {
      if (isH5Exclude(element)) {
        isBadCase = true;
      }
    }
  }

  /**
   * 判断是否为需要排除的H5阶段
   */
  private boolean isH5Exclude(StageElement element) {
    String stageName = element.getStageName();
    String bizType = element.getBizType();
    if (!"H5".equals(bizType)) {
      return false;
    }
    // 需要被exclude掉的callback
    if ("WindVane.Exclude".equals(stageName)) {
      return true;
    }
    return false;
  }

  /**
   * 判断是否为无地址的MTOP错误
   */
  private boolean isNoAddressError(StageElement element) {
    String stageType = element.getStageType();
    String bizType = element.getBizType();
    if (!"MTOP".equals(bizType)) {
      return false;
    }
    if (!"ERROR".equals(stageType)) {
      return false;
    }
    Map<String, Object> values = element.getValues();
    if (values == null) {
      return false;
    }
    // Matches on the map's toString text, so a values map whose retCode entry is NO_ADDRESS prints
    // "...retCode=NO_ADDRESS..." and qualifies.
    if (values.toString().contains("retCode=NO_ADDRESS")) {
      return true;
    }
    return false;
  }


  public void addAppendInfo(String scope, Map<String, Object> appendInfo) {
    if (appendInfo == null) {
      return;
    }
    // The first map given for a scope is stored by reference. Later maps for that scope are merged
    // into it with putAll, so the caller's first map is modified and newer keys win.
    if (appendInfos == null) {
      appendInfos = new HashMap<>();
      appendInfos.put(scope, appendInfo);
    } else {
      Map<String, Object> map = (Map<String, Object>) appendInfos.get(scope);
      if (map != null) {
        map.putAll(appendInfo);
      } else {
        appendInfos.put(scope, appendInfo);
      }
    }
  }

  public void addElement(StageElement element) {
    handleBadCase(element);
    // The size check runs before adding, so up to 1001 elements are kept. Later ones are dropped,
    // though they still pass through handleBadCase.
    if (elements.size() <= 1000) {
        elements.add(element);
    }
  }

  public void addErrorCode(String pageUrl, String errorCode) {

    // The key is the URL followed by the code with no separator, and the set stores an identical
    // URL and code pair only once.
    errors.add(StringUtils.safeString(pageUrl) + StringUtils.safeString(errorCode));
  }

  public void addNetError(String stageError) {
    netErrors.add(StringUtils.safeString(stageError));
  }

  public Map<String, ?> getAppearance() {
    return appearance;
  }

  public Map<String, Object> getAppendInfos() {
      return appendInfos;
  }

  public long getDuration() {
    return duration;
  }

  public List<StageElement> getElements() {
    return elements;
  }

  public Set<String> getErrors() {
    return errors;
  }

  public Set<String> getNetErrors() {
      return netErrors;
  }

  public String getPageName() {
    return pageName;
  }

  public String getPageType() {
      return pageType;
  }

  public String getPageUrl() {
    return pageUrl;
  }

  public Reasons getReasons() {
    return reasons;
  }

  public String getRedirectUrl() {
      return redirectUrl;
  }

  public boolean hasErrorCode() {
    // A bad case reports no error codes even when errors is not empty.
    if (isBadCase) {
      return false;
    }
    return errors.size() != 0;
  }

  public boolean hasNetErrors() {
      return netErrors.size() != 0;
  }

  public boolean hasWeakNet() {
      return hasWeakNet;
  }

  public void recycle() {
    // Only the elements that addElement kept are returned to the pool.
    for (StageElement element : elements) {
      StageElement.recycle(element);
    }
  }

  public void setAppearance(Map<String, ?> appearance) {
    this.appearance = appearance;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public void setHasWeakNet(boolean hasWeakNet) {
    this.hasWeakNet = hasWeakNet;
  }

  public void setPageType(String pageType) {
      this.pageType = pageType;
  }

  public void setReasons(Reasons reasons) {
    this.reasons = reasons;
  }

  public void setRedirectUrl(String redirectUrl) {
      this.redirectUrl = redirectUrl;
  }
}
