/*
 * Keeps queued sync actions as rows in one SQLite table, each holding the action's enum name,
 * optional extras as a JSON object of string pairs, and the insertion time in epoch milliseconds.
 * The static createTable and upgrade hooks work on a database handle passed in by the caller,
 * while the instance methods go through the DatabaseHelper singleton fetched in the constructor.
 * Rows become SyncBufferItem objects by reading each column by name, and extras pass through one
 * shared Jackson ObjectMapper in both directions. Errors are logged rather than thrown, so callers
 * read failure from the return value, and SQLite failures on insert or delete also delete the
 * whole database.
 */
package com.drabeza.kiwi.sdk.sync.buffer.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.provider.BaseColumns;

import com.drabeza.kiwi.sdk.sync.buffer.model.SyncBufferAction;
import com.drabeza.kiwi.sdk.sync.buffer.model.SyncBufferItem;
import com.drabeza.kiwi.sdk.util.database.DatabaseHelper;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.type.TypeReference;

/**
 * Repository for manage {@link SyncBufferItem}s
 */
public class SyncBufferRepository {

	private static final String TABLE_NAME = "sync_buffer";

	/**
	 * {@link com.drabeza.kiwi.sdk.sync.buffer.model.SyncBufferItem} table columns
	 */
	public static final String _ID = BaseColumns._ID;
	public static final String TYPE = "type";
	public static final String EXTRA_DATA = "extra_data";
	public static final String INSERTED_TIME = "inserted_time";

	/**
	 * _ID uses AUTOINCREMENT, so ids of deleted rows are not handed out again. EXTRA_DATA is
	 * nullable because serializeExtraData returns null for a null map, and INSERTED_TIME is filled
	 * only by insertSyncBufferItem.
	 */
	private static final String SQL_CREATE_MAIN = "CREATE TABLE " + TABLE_NAME + "(" + //
			_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + //
			TYPE + " STRING NOT NULL," + //
			EXTRA_DATA + " STRING NULL," + //
			INSERTED_TIME + " INTEGER NOT NULL" + //
			");";

	/**
	 * Dispatch database creation
	 * 
	 * @param database {@link SQLiteDatabase}
	 */
	public static void createTable(SQLiteDatabase database) {
		KLog.d(SyncBufferRepository.class, "KIWI_SDK", "Creating database...");

		database.execSQL(SQL_CREATE_MAIN);

		KLog.d(SyncBufferRepository.class, "KIWI_SDK", "Database created.");
	}

	/**
	 * Dispatch database upgrade
	 * 
	 * @param database - {@link SQLiteDatabase}
	 * @param oldVersion - Old db version
	 * @param newVersion - New db version
	 */
	public static void upgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	    // Coming from version 2 or lower creates the table; any later old version only logs and
	    // keeps existing rows. For example, 2→3 runs createTable and 3→4 changes nothing.
	    if (oldVersion <= 2) {
	        createTable(database);
	    } else {
	        KLog.d(SyncBufferRepository.class, "KIWI_SDK", "Upgrading database...");
            KLog.d(SyncBufferRepository.class, "KIWI_SDK", "Database upgraded.");
	    }
	}

	/**
	 * {@link DatabaseHelper} instance
	 */
	private DatabaseHelper dbHelper;

	private final ObjectMapper mapper;
	/**
	 * The anonymous subclass keeps the generic type Map<String, String> at runtime, so readValue
	 * builds string maps rather than untyped ones.
	 */
	private TypeReference extraDataType = new TypeReference<Map<String, String>>() {
	};

	public SyncBufferRepository(Context context) {
		this.dbHelper = DatabaseHelper.getInstance(context);

		// One mapper is built here and reused by parseExtraData and serializeExtraData. Unknown
		// properties are ignored on read, and null values are left out on write.
		mapper = new ObjectMapper();
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
	}

	/**
	 * Finds {@link SyncBufferItem}s stored
	 * 
	 * @param limit - Buffers limit
	 * @return Set with {@link SyncBufferItem}s stored, or null if the database query failed
	 */
	public Set<SyncBufferItem> findSyncBufferItems(int limit) {
		KLog.d(this, "KIWI_SDK", "findSyncBufferItems");
		Set<SyncBufferItem> resultSet = new HashSet<SyncBufferItem>();

		Cursor cursor = null;

		try {
			// The limit is bound as a string argument. For example, a limit of 10 with 25 stored
			// rows yields at most 10 items.
			cursor = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " LIMIT ?",
					new String[] { String.valueOf(limit) });

			// moveToFirst is false on an empty table, so an empty set is returned rather than
			// null.
			if (cursor.moveToFirst()) {
				do {
					SyncBufferItem item = new SyncBufferItem() //
							.withId(cursor.getInt(cursor.getColumnIndex(_ID))) //
							.withSyncBufferType(
									SyncBufferAction
											.getByName(cursor.getString(cursor.getColumnIndex(TYPE)))) //
							.withInsertedTime(cursor.getLong(cursor.getColumnIndex(INSERTED_TIME))) //
							.withExtraData(
									parseExtraData(
											cursor.getString(cursor.getColumnIndex(EXTRA_DATA))));

					resultSet.add(item);
				} while (cursor.moveToNext());
			}
		} catch (SQLiteException e) {
			KLog.e(this, "KIWI_SDK", "findSyncBufferItems FAILED. message={0}", e.getMessage(), e);

			// A SQLite failure returns null so callers can tell it from an empty buffer. Any other
			// exception is only logged, and the items gathered so far come back as a partial set.
			resultSet = null;
		} catch (Exception e) {
			KLog.e(this, "KIWI_SDK", "findSyncBufferItems - Error occurred. message={0}",
					e.getMessage(), e);
		} finally {
			// The cursor is closed on every path, including the early exits through the catch
			// blocks.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return resultSet;
	}

	/**
	 * Deletes the {@link SyncBufferItem} by sync buffer item id
	 * 
	 * @param syncBufferItemId - SyncBufferItem id
	 * @return The number of rows deleted, 0 on failure
	 */
	public int deleteSyncBufferItem(final Integer syncBufferItemId) {
		int rowsDeleted = 0;

		KLog.d(this, "KIWI_SDK", "delete - syncBufferItemId: {0}", syncBufferItemId);

		// This call is outside the try, so a failure to open the database reaches the caller
		// instead of returning 0.
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		try {
			// The id is written into the WHERE clause as text. A null id gives "_id = null", which
			// matches no row, so 0 is returned.
			rowsDeleted = db.delete(TABLE_NAME, _ID + " = " + syncBufferItemId, null);
		} catch (SQLiteException e) {
			KLog.e(this, "KIWI_SDK", "delete syncBufferItem FAILED. Deleting DB.", e);

			// On a SQLite error the whole database is deleted through the helper, and the method
			// still returns 0.
			dbHelper.deleteDatabase();
		} catch (Exception e) {
			KLog.e(this, "KIWI_SDK", "delete syncBufferItem - Error occurred. message={0}",
					e.getMessage(), e);
		}

		return rowsDeleted;
	}

	/**
	 * Find {@link SyncBufferItem} by {@link SyncBufferAction}
	 * 
	 * @param syncBufferType {@link SyncBufferAction}
	 * 
	 * @return {@link SyncBufferItem}
	 */
	public SyncBufferItem findSyncBufferByType(SyncBufferAction syncBufferType) {
		SyncBufferItem item = null;

		KLog.d(this, "KIWI_SDK", "findSyncBufferByType - syncBufferType: {0}", syncBufferType);

		Cursor cursor = null;

		try {
			// The enum name is put into the query as a quoted literal, and LIMIT 1 returns a
			// single row even when several rows share that type. A null syncBufferType throws
			// here, and the generic catch turns it into a null result.
			cursor = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " //
					+ TYPE + " = '" + syncBufferType.name() + "' LIMIT 1", new String[] {});

			if (cursor.moveToFirst()) {
				item = new SyncBufferItem() //
						.withId(cursor.getInt(cursor.getColumnIndex(_ID))) //
						.withSyncBufferType(
								SyncBufferAction.getByName(cursor.getString(cursor
										.getColumnIndex(TYPE)))) //
						.withInsertedTime(cursor.getLong(cursor.getColumnIndex(INSERTED_TIME))) //
						.withExtraData(
								parseExtraData(cursor.getString(cursor.getColumnIndex(EXTRA_DATA))));
			}
		} catch (SQLiteException e) {
			KLog.e(this, "KIWI_SDK", "findSyncBufferByType FAILED. message={0}", e.getMessage(), e);
		} catch (Exception e) {
			KLog.e(this, "KIWI_SDK", "findSyncBufferByType - Error occurred. message={0}",
					e.getMessage(), e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		// Null means either that no row has this type or that the query failed.
		return item;
	}

	/**
	 * Inserts a {@link SyncBufferItem} into database
	 * 
	 * @param syncBufferItem - {@link SyncBufferItem}
	 * @return ID of {@link SyncBufferItem}, -1 on failure
	 */
	public int insertSyncBufferItem(final SyncBufferItem syncBufferItem) {
		KLog.d(this, "KIWI_SDK", "insertSyncBufferItem");

		int syncBufferItemId = -1;
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		try {
			ContentValues values = new ContentValues();
			// A null action type throws here, and the method then returns -1 without inserting
			// anything.
			values.put(TYPE, syncBufferItem.getSyncBufferType().name());
			values.put(EXTRA_DATA, serializeExtraData(syncBufferItem.getExtraData()));
			// The stored time always comes from the clock at insert, whatever time the item
			// carries.
			values.put(INSERTED_TIME, (new Date()).getTime());

			// insert returns the new row id as a long, or -1 on error, and it is narrowed to int
			// here.
			syncBufferItemId = Long.valueOf(db.insert(TABLE_NAME, null, values)).intValue();
		} catch (SQLiteException e) {
			KLog.e(this, "KIWI_SDK", "insertSyncBufferItem FAILED. Deleting DB. message={0}", e.getMessage(), e);
			dbHelper.deleteDatabase();
		} catch (Exception e) {
			KLog.e(this, "KIWI_SDK", "insertSyncBufferItem - Error occurred. message={0}",
					e.getMessage(), e);
		}

		return syncBufferItemId;
	}

	/**
	 * A null column gives a null map, and unreadable JSON is logged and also gives null, so
	 * callers cannot tell the two apart.
	 */
	private Map<String, String> parseExtraData(String string) {
		Map<String, String> map = null;
		if (string != null) {
			try {
				map = mapper.readValue(string, extraDataType);
			} catch (Exception e) {
				KLog.e(this, "KIWI_SDK", "Error reading extraData! message={0}", e.getMessage(), e);
			}
		}
		return map;
	}

	/**
	 * A null map stores NULL in EXTRA_DATA. A failed write is logged and also stores NULL.
	 */
	private String serializeExtraData(Map<String, String> extraData) {
		String json = null;

		if (extraData != null) {
			try {
				json = mapper.writeValueAsString(extraData);
			} catch (Exception e) {
				KLog.e(this, "KIWI_SDK", "Error reading extraData! message={0}", e.getMessage(), e);
			}
		}

		return json;
	}
}
