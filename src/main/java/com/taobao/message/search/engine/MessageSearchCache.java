/*
 * Caches search result lists per search key in a lazily created HashMap and hands them back page
 * by page. setCacheData sorts each list by the first letter of its spell's simple pinyin before
 * storing it, and getCacheData slices the stored list. clearCache drops one key or all keys.
 */
package com.taobao.message.search.engine;

import android.text.TextUtils;

import com.taobao.message.kit.util.PinYinUtil;
import com.taobao.message.search.engine.module.MessageSearchModelWap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageSearchCache {
    public Map<String, List<MessageSearchModelWap>> messageCacheMap = null;
    public static final int MAX_SIZE = 20;
    /**
     * Returns the upper-cased first character when it is an ASCII letter, and '#' otherwise: "abc"
     * gives 'A', "3d" gives '#', and null or empty gives '#'. Since '#' is below 'A', the
     * comparator puts entries without a letter before lettered ones.
     */
    public static char getAlphaChar(String name) {
        if (TextUtils.isEmpty(name)) {
            return '#';
        }
        char firstChar = Character.toUpperCase(name.charAt(0));

        if(firstChar >= 'A' && firstChar <= 'Z') {
            return firstChar;
        } else {
            return '#';
        }
    }

    public void clearCache(String searchKey) {
        if(messageCacheMap != null) {
            messageCacheMap.remove(searchKey);
        }
    }

     /**
      * Pages are 1-based. The result is null when nothing is cached for the key or the page starts
      * past the end; a page starting exactly at the end gives an empty list. Page 0 or below
      * clamps the start to 0, but its end is 0 or less, so it gives an empty list. Example: with
      * 25 entries and pageSize 10, page 3 returns indices 20–24, and page 4 starts at 30 and
      * returns null.
      */
     public List<MessageSearchModelWap> getCacheData(String key, int page, int pageSize) {
        List<MessageSearchModelWap> messageSearchModelWapList = null;
         if(messageCacheMap != null) {
             messageSearchModelWapList = messageCacheMap.get(key);
         }
        if( messageSearchModelWapList == null ) {
            return null;
        }
        int startIndex =  (page - 1) * pageSize;
        if( startIndex < 0) {
            startIndex = 0;
        }
        if( startIndex > messageSearchModelWapList.size()) {
            return null;
        }
        // The end is capped at size and the loop excludes endIndex. Example: size 5, page 1,
        // pageSize 10 returns indices 0–4.
        int endIndex = page * pageSize;
         if(endIndex > messageSearchModelWapList.size()) {
             endIndex = messageSearchModelWapList.size();
         }
        List<MessageSearchModelWap> messageSearchModelWapListResult = new ArrayList<MessageSearchModelWap>();
         for( int index = startIndex; index < endIndex ; index++) {
             messageSearchModelWapListResult.add(messageSearchModelWapList.get(index));
         }
         return messageSearchModelWapListResult;
     }

    /**
     * Stores nothing when the list is empty or has fewer than alphaSize entries. The caller's list
     * is sorted in place and stored by reference, so later changes to it show up in the cache.
     */
    public void setCacheData(String key, int alphaSize, List<MessageSearchModelWap> messageSearchModelWapList) {
        if(messageSearchModelWapList.size() == 0 || messageSearchModelWapList.size() < alphaSize) {
            return;
        }
        if(messageCacheMap == null) {
            messageCacheMap = new HashMap<String, List<MessageSearchModelWap>>();
        }

        Collections.sort(messageSearchModelWapList, new Comparator<MessageSearchModelWap>() {
            @Override
            public int compare(MessageSearchModelWap o1, MessageSearchModelWap o2) {
                boolean empty1 = o1 == null || o1.getConversationViewMapFts() == null;
                boolean empty2 = o2 == null || o2.getConversationViewMapFts() == null;
                if( empty1 || empty2) {
                    return Boolean.compare(empty1, empty2);
                }
                // Sorts by first letter, with the letters compared as char differences; entries
                // that are null or lack a view map sort last.
                return getAlphaChar(PinYinUtil.getSimplePinyin(o1.getConversationViewMapFts().getSpell())) - getAlphaChar(PinYinUtil.getSimplePinyin(o2.getConversationViewMapFts().getSpell()));
            }
        });

        messageCacheMap.put(key, messageSearchModelWapList);
    }

    public void clearCache() {
        if(messageCacheMap != null) {
            messageCacheMap.clear();
        }
    }
}
