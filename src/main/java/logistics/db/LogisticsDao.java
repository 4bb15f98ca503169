/*
 * Stores logistics companies in a table behind the shared content provider and reads them back as
 * LogisticsModel objects. getInstance builds the single instance from the application's
 * ContentResolver and creates the table if it is missing, so it should be called before any query.
 * Writes go through save, an upsert keyed by company id, which saveAll wraps in a transaction on
 * the provider's own database. Reads share queryFirst and queryList, which close their cursor and
 * turn rows into models by column position.
 */
package logistics.db;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.alibaba.wireless.lstretailer.common.db.DBProvider;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;

import app.log.Logger2;
import app.util3.AppContext;
import app.db.DbRegistry;
import app.db.DbUtils;

import java.util.ArrayList;
import java.util.List;

public class LogisticsDao {
	/**
	 * Provider base plus table name. Every query, insert and update uses this uri.
	 */
	public static final Uri contentUri = Uri.parse(DBProvider.DB_PROVIDER+"/"+LogisticsTable.TABLE_NAME);
	public static LogisticsDao instance;

	static {
		// The provider resolves each uri to its table through DbRegistry; the logistics table lives in
		// the retailer database, under the provider's authority.
		DbRegistry.registerTable(LogisticsTable.getInstance(), "com.alibaba.wireless.lstretailer.common.db.DBProvider");
	}

	public ContentResolver resolver;
	public String tag = "LogisticsDao";
	public LogisticsDao(ContentResolver resolver){
		this.resolver = resolver;
	}
	public static LogisticsDao getInstance(){
		// Created lazily. The table check runs only when the instance is first made.
		if(instance == null){
			ContentResolver resolver = AppContext.getApplication().getContentResolver();
			instance = new LogisticsDao(resolver);
			String table = "com.alibaba.wireless.lstretailer.common.db.DBProvider";
			// Same statement as LogisticsTable.ST_CREATE_TABLE_SQL. The column order here fixes
			// the indices that readModel reads.
			String createTable = "create table if not exists "+LogisticsTable.TABLE_NAME+
					" (_id integer primary key autoincrement, " +
					"logistics_id text not null, " +
					"logistics_name text, " +
					"logistics_pinyin text, " +
					"logistics_sort_key text, " +
					"logistics_search_count long);"
					;
			DbUtils.createTableIfMissing(table, resolver, LogisticsTable.TABLE_NAME,  createTable);
		}
		return instance;
	}
	
	public Cursor queryAllCursor(){
		// Returns the open cursor sorted by sort key. The caller must close it.
		return resolver.query(contentUri, null, null, null, LogisticsTable.ST_LOGISTICS_SORT_KEY);
	}
	public List<LogisticsModel> getAllSorted(){
		// Can return null when the table is empty, because queryList does.
		return queryList(null, null, null, LogisticsTable.ST_LOGISTICS_SORT_KEY);
	}
	public boolean saveAll(List<LogisticsModel> all, String sortKey){
		// Null or empty input returns false without touching the database.
		if(all == null || all.size() == 0)return false;
		ContentProviderClient client = resolver.acquireContentProviderClient("com.alibaba.wireless.lstretailer.common.db.DBProvider");
		if(client == null)return false;
		// The helper is reached through the local provider object, so this needs the provider to
		// run in this process.
		ContentProvider localProvider = client.getLocalContentProvider();
		DBProvider dbProvider = (DBProvider) localProvider;
		SQLiteOpenHelper helper = dbProvider.getmDbHelper();
		SQLiteDatabase database = helper.getWritableDatabase();
		try{
			database.beginTransaction();
			// Every non-null model gets the same sortKey before it is saved. Null entries are
			// skipped.
			for(LogisticsModel m:all){
				if(m == null)continue;
				m.setSortKey(sortKey);
				save(m);
			}
			database.setTransactionSuccessful();
		}catch(Exception ex){
			Logger2.warn(tag, "sql error", ex);
			return false;
		}finally{
			if(database != null)database.endTransaction();
			client.release();
		}
		return true;
	}
	public void save(LogisticsModel model){
		if(model == null)return;
		ContentValues values = toContentValues(model);
		// Upsert by company id: an existing row with that id is updated, otherwise a new row is
		// inserted. This keeps one row per id as long as all writes go through here.
		LogisticsModel samePrdoduct = queryFirst(null, LogisticsTable.ST_LOGISTICS_ID + "=?", new String[]{model.getCompanyId()}, null);
		if(samePrdoduct == null){
			resolver.insert(contentUri, values);
		}else{
			resolver.update(contentUri, values, LogisticsTable.ST_LOGISTICS_ID + "=?", new String[]{model.getCompanyId()});
		}
	}
	public int incrementSearchCount(LogisticsModel model){
		ContentValues values = new ContentValues();
		// Uses the count held by the model, not the stored one. A model read with count 4 writes 5
		// even if the row changed since. The method returns the number of rows updated.
		values.put(LogisticsTable.ST_LOGISTICS_SEARCH_COUNT, model.getSearchCount()+1);
		String where = LogisticsTable.ST_LOGISTICS_ID + "=?";
		String[] args = {model.getCompanyId()};
		return resolver.update(contentUri, values, where, args);
	}
	public List<LogisticsModel> getTopSearched(){
		List<LogisticsModel> topSearched = new ArrayList<>();
		List<LogisticsModel> sorted = queryList(null, null, null, LogisticsTable.ST_LOGISTICS_SEARCH_COUNT + " desc");
		// queryList returns null for an empty table, in which case the result stays an empty list.
		if(sorted != null){
			// Takes at most three models and stops at the first zero count, so counts 7, 2, 0 give
			// two models.
			for(int i=0; i<3 && i<sorted.size(); i++){
				LogisticsModel sortedModel = sorted.get(i);
				if(sortedModel.getSearchCount() == 0) break;
				topSearched.add(sortedModel);
			}
		}
		return topSearched;
	}
	public final LogisticsModel queryFirst(String[] projection, String selection, String[] selectionArgs, String orderBy) {
		Cursor cursor = null;
		LogisticsModel ret = null;
		try {
			cursor =  resolver.query(contentUri, projection, selection, selectionArgs, orderBy);
			// moveToFirst returns false on an empty result, which leaves ret null. A failed query
			// also yields null.
			if( cursor != null && cursor.moveToFirst() ) {
				ret = readFirst(cursor);
			}
			return ret;
		}catch(Exception ex){
			Logger2.warn(tag, "queryList", ex);
			return ret;
		} finally {
			if( cursor != null ) {
				cursor.close();
			}
		}
	}
	public final List<LogisticsModel> queryList(String[] projection, String selection, String[] selectionArgs, String orderBy) {
		Cursor cursor = null;
		List<LogisticsModel> ret = null;
		try {
			cursor =  resolver.query(contentUri, projection, selection, selectionArgs, orderBy);
			// An empty result gives null rather than an empty list, so callers must check for it.
			if( cursor != null && cursor.moveToFirst() ) {
				ret = readList(cursor);
			}
			return ret;
		}catch(Exception ex){
			Logger2.warn(tag, "queryList", ex);
			return ret;
		} finally {
			if( cursor != null ) {
				cursor.close();
			}
		}
	}
	public LogisticsModel readFirst(Cursor cursor){
		LogisticsModel model = null;
		// Reads the row at the cursor's current position. readModel never returns null, so the
		// loop ends after one row.
		while(!cursor.isAfterLast()) {
			model = readModel(cursor);
			if(model != null) {
				break;
			}
		}
		return model;
	}

	public List<LogisticsModel> readList(Cursor cursor){
		List<LogisticsModel> list = new ArrayList<>();

		LogisticsModel model = null;
		// readModel always returns a model, so the cursor moves forward on each pass until it is
		// past the last row.
		while(!cursor.isAfterLast()) {
			model = readModel(cursor);
			if(model != null) {
				list.add(model);
				cursor.moveToNext();
			}
		}
		return list;
	}
	public final LogisticsModel readModel(Cursor cursor){
		LogisticsModel model = new LogisticsModel();
		// Columns are read by position. This assumes the full projection in table order, where
		// index 0 is _id; a narrower projection would shift these indices.
		model.setCompanyId(cursor.getString(1));
		model.setCompanyName(cursor.getString(2));
		model.setPinyin(cursor.getString(3));
		model.setSortKey(cursor.getString(4));
		// The search count is stored as long but read as int.
		model.setSearchCount(cursor.getInt(5));
		return model;
	}
	public final ContentValues toContentValues(LogisticsModel model){
		ContentValues values = new ContentValues();
		// _id is left out so the table's autoincrement assigns it.
		values.put(LogisticsTable.ST_LOGISTICS_ID, model.getCompanyId());
		values.put(LogisticsTable.ST_LOGISTICS_NAME, model.getCompanyName());
		values.put(LogisticsTable.ST_LOGISTICS_PINYIN, model.getPinyin());
		values.put(LogisticsTable.ST_LOGISTICS_SORT_KEY, model.getSortKey());
		values.put(LogisticsTable.ST_LOGISTICS_SEARCH_COUNT, model.getSearchCount());
		return values;
	}
}
