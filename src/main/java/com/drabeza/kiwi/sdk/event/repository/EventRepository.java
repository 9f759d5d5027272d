package com.drabeza.kiwi.sdk.event.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.provider.BaseColumns;

import com.drabeza.kiwi.sdk.event.model.EventInfo;
import com.drabeza.kiwi.sdk.event.model.EventRecoverException;
import com.drabeza.kiwi.sdk.util.JsonUtils;
import com.drabeza.kiwi.sdk.util.database.DatabaseHelper;
import com.drabeza.kiwi.sdk.util.log.KLog;

import org.codehaus.jackson.type.TypeReference;

import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Repository of the events that are waiting to be sent, in the SDK's SQLite database.
 */
public class EventRepository {

	private static final String TABLE_NAME = "events";

	/**
	 * {@link EventInfo} table columns; the row id is the sequential event id.
	 */
	public static final String _ID = BaseColumns._ID;
	public static final String SESSION_ID = "session_id";
	public static final String EVENT_TYPE = "event_type";
	public static final String PAYLOAD = "payload";
	public static final String TIMESTAMP = "timestamp";

	/**
	 * AUTOINCREMENT keeps SQLite from ever reusing a row id, even after deletes. Ids therefore
	 * keep rising in the order events are recorded, which the sorting and deletePendingEvents rely
	 * on.
	 */
	private static final String SQL_CREATE_MAIN = "CREATE TABLE " + TABLE_NAME + "(" + //
			_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + //
			SESSION_ID + " TEXT NULL," + //
			EVENT_TYPE + " TEXT NULL," + //
			PAYLOAD + " TEXT NULL," + //
			TIMESTAMP + " INTEGER NOT NULL" + //
			");";

	private static final TypeReference<Map<String, String>> PAYLOAD_TYPE = new TypeReference<Map<String, String>>() {
	};

	public static void createTable(SQLiteDatabase database) {
		database.execSQL(SQL_CREATE_MAIN);
	}

	/**
	 * The columns of an events table older than version 3 are not known here, so such a table is
	 * dropped and created anew.
	 */
	public static void upgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Dropping the table loses every event still pending in it. Versions 3 and above keep
		// their table unchanged.
		if (oldVersion < 3) {
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			createTable(database);
		}
	}

	private final DatabaseHelper dbHelper;

	public EventRepository(Context context) {
		this.dbHelper = DatabaseHelper.getInstance(context);
	}

	/**
	 * Stores an event; its sequential id is the new row id.
	 * 
	 * @return the sequential id, -1 on failure
	 */
	public long insertEvent(EventInfo eventInfo) {
		ContentValues values = new ContentValues();
		values.put(SESSION_ID, eventInfo.getSessionId());
		values.put(EVENT_TYPE, eventInfo.getEventType());
		// The payload map is stored as JSON text and read back with PAYLOAD_TYPE, so both sides
		// must use the same map shape.
		values.put(PAYLOAD, JsonUtils.writeValueAsString(eventInfo.getPayload()));
		// TIMESTAMP is NOT NULL. An event without a timestamp fails the insert, which then returns
		// -1.
		values.put(TIMESTAMP, eventInfo.getTimestamp());
		try {
			// insertOrThrow turns a failed insert into an SQLiteException, so it is logged and
			// becomes -1 instead of passing silently.
			return dbHelper.getWritableDatabase().insertOrThrow(TABLE_NAME, null, values);
		} catch (SQLiteException e) {
			KLog.e(this, "KIWI_SDK", "insertEvent FAILED. message={0}", e.getMessage(), e);
			return -1;
		}
	}

	/**
	 * Reads every stored event, oldest first. The session timeout is not needed here: each event
	 * already holds the session it was recorded in.
	 * 
	 * @return the events, empty when none is stored
	 * @throws EventRecoverException when the database cannot be read
	 */
	public SortedSet<EventInfo> recoverEvents(Integer sessionTimeout) throws EventRecoverException {
		SortedSet<EventInfo> events = new TreeSet<EventInfo>();
		Cursor cursor = null;
		try {
			// Null columns select every column, and the rows come ordered by _ID. The TreeSet
			// orders by the same id anyway.
			cursor = dbHelper.getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, _ID);
			while (cursor.moveToNext()) {
				EventInfo eventInfo = new EventInfo();
				eventInfo.setSequentialEventId(cursor.getLong(cursor.getColumnIndex(_ID)));
				eventInfo.setSessionId(cursor.getString(cursor.getColumnIndex(SESSION_ID)));
				eventInfo.setEventType(cursor.getString(cursor.getColumnIndex(EVENT_TYPE)));
				eventInfo.setPayload(JsonUtils.readValue(cursor.getString(cursor.getColumnIndex(PAYLOAD)), PAYLOAD_TYPE));
				eventInfo.setTimestamp(cursor.getLong(cursor.getColumnIndex(TIMESTAMP)));
				events.add(eventInfo);
			}
		} catch (SQLiteException e) {
			// Only SQLite errors are wrapped. The caller tells "nothing stored" (an empty set)
			// apart from "could not read" (this exception).
			throw new EventRecoverException("Stored events could not be read", e);
		} finally {
			// The cursor is closed even when reading stops partway, so a failed read does not leak
			// it.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return events;
	}

	/**
	 * Deletes the events sent: every one up to the given sequential id.
	 * 
	 * @return the number of events deleted
	 */
	public int deletePendingEvents(Long lastSequentialEventId) {
		// Events stored after the sent batch have larger ids and stay. With sent ids 1..5 and 6, 7
		// stored meanwhile, only 1..5 go.
		return delete(_ID + " <= ?", lastSequentialEventId);
	}

	/**
	 * Deletes the events recorded before the given time, in milliseconds.
	 * 
	 * @return the number of events deleted
	 */
	public int deleteEventsBefore(long timestamp) {
		// Strictly before: with timestamp 1000, an event at 1000 stays and one at 999 is deleted.
		return delete(TIMESTAMP + " < ?", timestamp);
	}

	private int delete(String whereClause, Long value) {
		try {
			// The value is bound as text. The column's INTEGER affinity makes SQLite compare it as
			// a number, so 10 sorts after 9.
			return dbHelper.getWritableDatabase().delete(TABLE_NAME, whereClause, new String[] { String.valueOf(value) });
		} catch (SQLiteException e) {
			KLog.e(this, "KIWI_SDK", "delete events FAILED. message={0}", e.getMessage(), e);
			// A failed delete reports 0, the same as when no row matched.
			return 0;
		}
	}
}
