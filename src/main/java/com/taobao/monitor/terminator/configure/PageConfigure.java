/*
 * Keeps four process-wide registries of pages and URL fragments: callers add entries and later ask
 * whether a page name is in the black, simple or white set, or whether a URL contains a registered
 * simple fragment. The three sets match whole strings exactly, while the URL list matches
 * substrings.
 */
package com.taobao.monitor.terminator.configure;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PageConfigure {

  public static Set<String> blackPages = new HashSet<>();

  public static Set<String> simplePages = new HashSet<>();

  public static List<String> simpleUrls = new ArrayList<>();

  public static Set<String> whitePages = new HashSet<>();

  public static void addBlackPage(String page) {
    blackPages.add(page);
  }

  public static void addSimplePage(String page) {
    simplePages.add(page);
  }

  public static void addSimpleUrl(String url) {
    simpleUrls.add(url);
  }

  public static void addWhitePage(String page) {
    whitePages.add(page);
  }

  public static boolean inBlackPage(String page) {
    return blackPages.contains(page);
  }

  public static boolean inSimplePage(String page) {
    return simplePages.contains(page);
  }

  public static boolean inSimpleUrl(String url) {
    if (url == null) {
      return false;
    }

    // Substring match, first hit wins: a registered fragment "cart" matches the URL
    // "shop/cart?id=1".
    for (String simpleUrl : simpleUrls) {
      if (url.contains(simpleUrl)) {
        return true;
      }
    }

    return false;
  }

  public static boolean inWhitePage(String page) {
    return whitePages.contains(page);
  }

}
