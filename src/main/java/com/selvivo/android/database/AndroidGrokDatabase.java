/*
 * Stores Grok resources in an on-device SQLite file and keeps a single inherited instance that
 * initInstance creates and closeInstance releases. getResource runs a query supplied by the base
 * class and turns the first row into a GrokResource. Writes, eviction and clearing each run inside
 * one SQLite transaction. Most SQLite failures are caught and reported to the AnalyticsReporter
 * under a label naming the failed step, after which the method goes on with a default result
 * instead of throwing. validateVersion empties all tables and reruns initialize when the stored
 * version is not "v1.3".
 */
package com.selvivo.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.amazon.kindle.database.GrokDatabase;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.selvivo.kindle.analytics.AnalyticsReporter;

import java.util.ArrayList;
import java.util.List;

public class AndroidGrokDatabase extends GrokDatabase {

	/**
	 * Built as the app files directory plus "/" plus dbName plus ".db", so a dbName of "grok"
	 * gives ".../files/grok.db". getDBPath returns this value.
	 */
	private String mDBPath;

	private SQLiteDatabase mDB;

    private AnalyticsReporter analyticsReporter;

    /**
     * The constructor is private, so initInstance is the only place an instance is created. A
     * failure to open the file is reported to analytics rather than thrown.
     */
    private AndroidGrokDatabase(Context context, String dbName, AnalyticsReporter analyticsReporter) {
        this.analyticsReporter = analyticsReporter;
		mDBPath = context.getFilesDir() + "/" + dbName + ".db";
		try {
			mDB = SQLiteDatabase.openOrCreateDatabase(mDBPath, null);
			if (mDB == null) {
				throw new RuntimeException("Could not open the SQLite DB");
			}
		} catch (Exception e) {
			trackSqlException("constructor");
		}
	}

	/**
	 * A second call throws while an instance exists, but a call after closeInstance is accepted. A
	 * failure in initialize is rethrown wrapped in a RuntimeException.
	 */
	public static void initInstance(Context context, String dbName, AnalyticsReporter analyticsReporter) {
		if (instance != null) {
			throw new RuntimeException("AndroidGrokDatabase is already initialized!");
		}
		instance = new AndroidGrokDatabase(context, dbName, analyticsReporter);
		try {
			instance.initialize();
		} catch (Throwable e) {
			throw new RuntimeException("AndroidGrokDatabase failed to initialize", e);
		}
	}

	public static void closeInstance() {
		if (instance != null) {
			try {
				instance.close();
			} catch (Throwable e) {
				throw new RuntimeException("AndroidGrokDatabase failed to close", e);
			} finally {
				// This is cleared in finally, so the instance is dropped even when close throws
				// and initInstance can then run again.
				instance = null;
			}
		}
	}

	@Override
	public GrokResource getResource(String resourceName, String collectionName, String id, Integer highestDependencyVersion) {
		String query = getSqlForGetResource(resourceName, collectionName, id);
		Cursor resultSet = null;
		// When the base class returns a null query, nothing is looked up and the method returns
		// null.
		if (query != null) {
			try {
				resultSet = mDB.rawQuery(query, getArgsForGetResource(resourceName, collectionName, id));
			} catch (Exception e) {
				trackSqlException("getResource:" + resourceName + ":" + collectionName + ":" + id);
			}
		}
		try {
			if (resultSet != null && resultSet.moveToFirst()) {
				// A member of a collection is keyed by its collection, id and dependency version.
				// A standalone resource is keyed by its name alone.
				String resourceKey = (collectionName != null) ? GrokResourceUtils.getCollectionKey(resourceName, collectionName, id, highestDependencyVersion) : resourceName;
				return GrokResourceUtils.createResource(resourceKey, new CursorResultSet(resultSet));
			}
		} catch (GrokResourceException e) {
			// an unreadable resource is treated as missing
		} finally {
			// The cursor is closed on every path, including the early return of a found resource.
			if (resultSet != null) {
				resultSet.close();
			}
		}
		return null;
	}

	@Override
	protected int executeStatement(String sql) {
		int rowCount = 0;
		try {
			mDB.beginTransaction();
		} catch (Exception e) {
			trackSqlException("executeStatement_beginTransaction");
		}
		try {
			SQLiteStatement statement = null;
			try {
				statement = mDB.compileStatement(sql);
				// CREATE statements are executed without a row count, so they return 0. Other
				// statements go through executeUpdateDelete, which returns the number of rows
				// affected.
				if (sql.startsWith("CREATE")) {
					statement.execute();
				} else {
					rowCount = statement.executeUpdateDelete();
				}
			} catch (Exception e) {
				trackSqlException("executeStatement_compileStatement");
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
			try {
				// This is still reached when the statement step failed, because that failure was
				// caught above, so endTransaction commits.
				mDB.setTransactionSuccessful();
			} catch (Exception e) {
				trackSqlException("executeStatement_setTransactionSuccessful");
			}
		} finally {
			try {
				mDB.endTransaction();
			} catch (Exception e) {
				trackSqlException("executeStatement_endTransaction");
			}
		}
		return rowCount;
	}

	@Override
	protected void executeStatements(List statements) {
		try {
			mDB.beginTransaction();
		} catch (Exception e) {
			trackSqlException("executeStatements_beginTransaction");
		}
		try {
			for (Object obj : statements) {
				mDB.execSQL(sqlOf(obj), argsOf(obj));
			}
			try {
				mDB.setTransactionSuccessful();
			} catch (Exception e) {
				trackSqlException("executeStatements_setTransactionSuccessful");
			}
		} finally {
			try {
				mDB.endTransaction();
			} catch (Exception e) {
				trackSqlException("executeStatements_endTransaction");
			}
		}
	}

	
	@Override
	protected int evictRows(String table, int maxNumber) {
		int rowsDeleted = 0;
		// The threshold query is formatted with maxNumber - 1 as its last argument, so a maxNumber
		// of 100 passes the string "99".
		String sqlSelectLastAccessTime = GrokDatabase.SQL_SELECT_NTH_MAX_FORMAT.format(new Object[] {
				"last_access_time", table, "last_access_time", Integer.toString(maxNumber - 1) });
		try {
			mDB.beginTransaction();
		} catch (Exception e) {
			trackSqlException("evictRows_beginTransaction");
		}
		Cursor toBeDeleted = null;
		List<String> assetLocations = new ArrayList<String>();
		try {
			String threshold = null;
			try {
				threshold = DatabaseUtils.stringForQuery(mDB, sqlSelectLastAccessTime, null);
			} catch (Exception e) {
				trackSqlException("evictRows_stringForQuery");
			}
			// If the threshold query failed or returned no value, the method returns 0 with
			// nothing deleted. The finally block still ends the transaction.
			if (threshold == null || threshold.isEmpty()) {
				return 0;
			}
			String sqlCondition = GrokDatabase.SQL_LESS_THAN_EQUAL_FORMAT.format(new Object[] {
					"last_access_time", threshold });
			// For the Resource table, asset_location values are read before the delete because the
			// rows are gone afterwards. Those file paths are needed for the cleanup that follows.
			if ("Resource".equals(table)) {
				String sql = GrokDatabase.SQL_SELECT_FORMAT.format(new String[]{"asset_location", table, sqlCondition});
				try {
					toBeDeleted = mDB.rawQuery(sql, null);
					while (toBeDeleted.moveToNext()) {
						assetLocations.add(toBeDeleted.getString(0));
					}
				} catch (Exception e) {
					trackSqlException("evictRows_assetURLs_rawQuery");
				}
			}
			try {
				rowsDeleted = mDB.delete(table, sqlCondition, null);
			} catch (Exception e) {
				trackSqlException("evictRows_delete");
			}
			try {
				mDB.setTransactionSuccessful();
			} catch (Exception e) {
				trackSqlException("evictRows_setTransactionSuccessful");
			}
		} finally {
			try {
				mDB.endTransaction();
			} catch (Exception e) {
				trackSqlException("evictRows_endTransaction");
			}
		}
		// Asset files are removed only after the transaction has ended, so file deletion is not
		// part of the database transaction. The location cursor is closed here.
		try {
			for (String assetLocation : assetLocations) {
				deleteFile(assetLocation);
			}
		} finally {
			if (toBeDeleted != null) {
				toBeDeleted.close();
			}
		}
		return rowsDeleted;
	}

	/**
	 * Deletes the rows of every table listed in sqlite_master with type "table" but keeps the
	 * tables themselves, all within one transaction.
	 */
	protected void drop() {
		try {
			mDB.beginTransaction();
		} catch (Exception e) {
			trackSqlException("drop_beginTransaction");
		}
		Cursor allTables = null;
		try {
			String sqlMasterTableCondition = GrokDatabase.SQL_COLUMN_EQUALS_TEXT_FORMAT.format(new Object[] {
					"type", "table" });
			String sqlSelectAllTables = GrokDatabase.SQL_SELECT_FORMAT.format(new Object[] {
					"*", "sqlite_master", sqlMasterTableCondition });
			try {
				allTables = mDB.rawQuery(sqlSelectAllTables, null);
			} catch (Exception e) {
				trackSqlException("drop_rawQuery");
			}
			if (allTables != null && allTables.moveToFirst()) {
				do {
					try {
						// Column index 2 of sqlite_master is tbl_name.
						mDB.delete(allTables.getString(2), null, null);
					} catch (Exception e) {
						trackSqlException("drop_delete");
					}
				} while (allTables.moveToNext());
			}
			try {
				mDB.setTransactionSuccessful();
			} catch (Exception e) {
				trackSqlException("drop_setTransactionSuccessful");
			}
		} finally {
			try {
				mDB.endTransaction();
			} catch (Exception e) {
				trackSqlException("drop_endTransaction");
			}
			if (allTables != null) {
				allTables.close();
			}
		}
	}

	@Override
	protected void validateVersion() {
		String dbVersion = null;
		try {
			dbVersion = DatabaseUtils.stringForQuery(mDB, "SELECT metadata_value FROM Metadata WHERE metadata_key ='db_version'", null);
		} catch (Exception e) {
			trackSqlException("validateVersion_stringForQuery");
		}
		// A missing version row leaves the database untouched. Any other stored value triggers a
		// clear followed by initialize.
		if (dbVersion != null) {
			if (!"v1.3".equals(dbVersion)) {
				drop();
				initialize();
			}
		}
	}

	@Override
	protected int getRowCount(String table) {
		String sql = GrokDatabase.SQL_ROW_COUNT_FORMAT.format(new Object[] {table});
		String rowCount = null;
		try {
			rowCount = DatabaseUtils.stringForQuery(mDB, sql, null);
		} catch (Exception e) {
			trackSqlException("getRowCount_stringForQuery_" + table);
		}
		// A failed count query is reported as 0 rows.
		return (rowCount != null) ? Integer.parseInt(rowCount) : 0;
	}

	@Override
	public void close() {
		if (mDB != null) {
			try {
				mDB.close();
			} catch (Exception e) {
				trackSqlException("close");
			}
		}
	}

	/**
	 * Only the label of the failed step is recorded, not the exception itself.
	 */
	private void trackSqlException(String failedCommand) {
		analyticsReporter.recordError("SqlException", failedCommand);
	}

	@Override
	protected String getDBPath() {
		return mDBPath;
	}
}
