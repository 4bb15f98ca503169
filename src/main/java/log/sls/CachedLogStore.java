package log.sls;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * The database of log groups whose post failed; the uploader resends them and removes each one
 * that gets through.
 */
public class CachedLogStore {
    public static final String DB_NAME = "sls_cached_log.db";

    private static final CachedLogStore INSTANCE = new CachedLogStore();

    public CachedLogDao dao;

    public static CachedLogStore getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (dao != null) {
            return;
        }
        LogDaoMaster.UpgradeOpenHelper helper =
                new LogDaoMaster.UpgradeOpenHelper(context.getApplicationContext(), DB_NAME);
        dao = new LogDaoMaster(helper.getWritableDb()).newSession().getCachedLogDao();
    }

    public synchronized void save(CachedLog log) {
        if (dao != null) {
            dao.insert(log);
        }
    }

    public synchronized List<CachedLog> getAll() {
        if (dao == null) {
            return Collections.emptyList();
        }
        return dao.loadAll();
    }

    public synchronized void remove(CachedLog log) {
        if (dao != null) {
            dao.delete(log);
        }
    }
}
