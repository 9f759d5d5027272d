package com.drabeza.kiwi.sdk.util.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drabeza.kiwi.sdk.event.repository.EventRepository;
import com.drabeza.kiwi.sdk.sync.buffer.repository.SyncBufferRepository;
import com.drabeza.kiwi.sdk.util.log.KLog;

/**
 * The SDK's one SQLite database, holding the sync buffer and the stored events. Version 3 is the
 * first with the sync_buffer table.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "kiwi_sdk.db";
	/**
	 * Raising this makes onUpgrade run on existing databases, so each repository must handle the
	 * new step.
	 */
	private static final int DATABASE_VERSION = 3;

	private static DatabaseHelper instance;

	private final Context context;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * The application context is kept so that no Activity is held. Later calls ignore their
	 * context argument.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A fresh database gets all tables in their current form; onUpgrade is not called then.
		SyncBufferRepository.createTable(db);
		EventRepository.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both repositories see every upgrade, and each decides from oldVersion what to change.
		SyncBufferRepository.upgrade(db, oldVersion, newVersion);
		EventRepository.upgrade(db, oldVersion, newVersion);
	}

	/**
	 * Closes and deletes the database file; the next getWritableDatabase() creates it anew.
	 */
	public synchronized void deleteDatabase() {
		KLog.w(this, "KIWI_SDK", "Deleting database {0}", DATABASE_NAME);
		// Closing first releases open handles before the file is removed. The helper stays usable
		// afterwards.
		close();
		context.deleteDatabase(DATABASE_NAME);
	}
}
