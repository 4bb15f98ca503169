/*
 * Describes the logistics table to the shared database registry: its name, column names and create
 * statement. onCreate and onUpgrade both run the same create-if-not-exists statement, so an
 * upgrade leaves an existing table and its rows unchanged.
 */
package logistics.db;

import android.database.sqlite.SQLiteDatabase;

import app.db.TableDefinition;

public class LogisticsTable extends TableDefinition {
	public final static String TABLE_NAME= "ali_mobile_logistics";
	public final static String ST_LOGISTICS_ID = "logistics_id";
	public final static String ST_LOGISTICS_NAME = "logistics_name";
	public final static String ST_LOGISTICS_PINYIN = "logistics_pinyin";
	public final static String ST_LOGISTICS_SORT_KEY = "logistics_sort_key";
	public final static String ST_LOGISTICS_SEARCH_COUNT = "logistics_search_count";
	public final static String ST_CREATE_TABLE_SQL ="create table if not exists "+TABLE_NAME+
			" (_id integer primary key autoincrement, " +
			ST_LOGISTICS_ID+" text not null, " +
			ST_LOGISTICS_NAME+" text, " +
			ST_LOGISTICS_PINYIN+" text, " +
			ST_LOGISTICS_SORT_KEY+" text, " +
			ST_LOGISTICS_SEARCH_COUNT+" long);"
			;
	/**
	 * Shared instance that LogisticsDao's static block registers with DbRegistry.
	 */
	public final static LogisticsTable instance = new LogisticsTable(); 
	public LogisticsTable(){
		setTableName(TABLE_NAME);
	}
	public static LogisticsTable getInstance(){
		return instance;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(ST_CREATE_TABLE_SQL);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(ST_CREATE_TABLE_SQL);
	}
}
