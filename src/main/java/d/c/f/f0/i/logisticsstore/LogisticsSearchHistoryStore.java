/*
 * Keeps the recently searched logistics companies as one list in the app's persisted key-value
 * store, plus a timestamp used to decide when company data is due for a refresh.
 * getSearchHistoryList reads the list, addSearchHistory moves or appends an entry and trims it to
 * 50, and saveHistoryList writes it back under the same key. Entries are matched by company id,
 * and the newest entry is always at the end. isDataExpired reads the timestamp that saveDataTime
 * writes.
 */
package d.c.f.f0.i.logisticsstore;

import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;

import app.service2.Services;
import d.c.f.t.log.Logger2;
import logistics.db.LogisticsDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LogisticsSearchHistoryStore {
    /**
     * One shared instance, so every caller reads and writes the same persisted history.
     */
    public static final LogisticsSearchHistoryStore instance = new LogisticsSearchHistoryStore();

    public static final LogisticsSearchHistoryStore getInstance() {
        return instance;
    }

    /**
     * Never returns null: a missing key or a failed read, which is logged and not thrown, yields a
     * new empty list.
     */
    public synchronized List<LogisticsModel> getSearchHistoryList() {
        List<LogisticsModel> logisticsList = null;

        try {
            logisticsList = (List<LogisticsModel>)Services.getStorageService().getStore().get("persisted_key_logistics_search_history");
        } catch (Exception tr) {
            Logger2.warn("LogisticsSearchHistoryStoreService", "getSearchLogisticsHistoryList IllegalAccessException", tr);
        }

        if (logisticsList == null) {
            logisticsList = new ArrayList<LogisticsModel>();
        }

        return logisticsList;
    }

    /**
     * Reads, changes and writes the whole list, so a repeated company moves to the end instead of
     * being duplicated; for example [A, B, C] plus B becomes [A, C, B].
     */
    public void addSearchHistory(LogisticsModel logistic) {
        List<LogisticsModel> searchKeywords = getSearchHistoryList();
        LogisticsModel matchedWord = this.findHistoryItem(searchKeywords, logistic);

        if (matchedWord != null) {
            searchKeywords.remove(matchedWord);
        }

        searchKeywords.add(logistic);

        // 存储上限50
        if (searchKeywords.size() > 50) {
            // Index 0 is the oldest entry, so adding a 51st company drops the first one and leaves
            // 50.
            searchKeywords.remove(0);
        }

        saveHistoryList(searchKeywords);
    }

    /**
     * Returns the first entry with an equal company id, or null. Stored entries need a non-null id
     * because equals is called on them.
     */
    public LogisticsModel findHistoryItem(List<LogisticsModel> keywords, LogisticsModel logistic) {
        Iterator<LogisticsModel> iter = keywords.iterator();

        while (iter.hasNext()) {
            LogisticsModel item = iter.next();
            if (item.getCompanyId().equals(logistic.getCompanyId())) {
                return item;
            }
        }

        return null;
    }

    public final void saveHistoryList(List<LogisticsModel> keywords) {
        Services.getStorageService().getStore().put("persisted_key_logistics_search_history", keywords);
    }

    /**
     * The stored value is later subtracted from System.currentTimeMillis, so callers should pass
     * epoch milliseconds.
     */
    public static void saveDataTime(long datatime) {
        Services.getStorageService().getStore().put("persisted_key_logistics_data_time", datatime);
    }

    /**
     * Returns true if no timestamp was ever saved, if it is more than 86,400,000 ms (24 hours)
     * old, or if the DAO's sorted list is null.
     */
    public static boolean isDataExpired() {
        long current = System.currentTimeMillis();
        Long bakTime = (Long)Services.getStorageService().getStore().get("persisted_key_logistics_data_time");

        if (bakTime == null) {
            return true;
        }

        if (current - bakTime.longValue() > 24 * 60 * 60 * 1000 || LogisticsDao.getInstance().getAllSorted() == null) {// 24小时更新一次
            return true;
        }

        return false;
    }
}
