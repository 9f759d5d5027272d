package com.drabeza.kiwi.sdk.sync;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.drabeza.kiwi.sdk.sync.buffer.handler.SyncHandler;
import com.drabeza.kiwi.sdk.sync.buffer.model.SyncBufferAction;
import com.drabeza.kiwi.sdk.sync.buffer.model.SyncBufferItem;
import com.drabeza.kiwi.sdk.sync.buffer.repository.SyncBufferRepository;
import com.drabeza.kiwi.sdk.sync.model.SyncFrequency;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Runs the buffered actions of one frequency, oldest first, each through its handler. An item whose
 * handler returns true is removed; any other outcome keeps it for the next run. A wake lock is held
 * while it runs.
 */
public class SyncService extends IntentService {

	private static final String EXTRA_FREQUENCY = "com.drabeza.kiwi.sdk.sync.FREQUENCY";

	public SyncService() {
		super(SyncService.class.getSimpleName());
	}

	public static Intent generateIntent(Context context, SyncFrequency frequency) {
		// The action carries the frequency because extras do not make intents differ. This keeps
		// the PendingIntents of the frequencies apart.
		return new Intent(context, SyncService.class)
				.setAction(SyncService.class.getName() + "." + frequency.name())
				.putExtra(EXTRA_FREQUENCY, frequency.name());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A missing intent or extra does nothing and holds no wake lock.
		if (intent == null || intent.getStringExtra(EXTRA_FREQUENCY) == null) {
			KLog.w(this, "KIWI_SDK", "SyncService started without a frequency. Nothing will be done.");
			return;
		}
		SyncFrequency frequency = SyncFrequency.valueOf(intent.getStringExtra(EXTRA_FREQUENCY));

		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Keeps the CPU running with the screen off until the sync ends.
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "KiwiSDK:sync");
		wakeLock.acquire();
		try {
			sync(frequency);
		} finally {
			// Released in finally, so a failing sync never leaves the lock held.
			wakeLock.release();
		}
	}

	private void sync(SyncFrequency frequency) {
		KLog.d(this, "KIWI_SDK", "Sync of {0} started.", frequency);
		SyncBufferRepository repository = new SyncBufferRepository(this);
		Set<SyncBufferItem> stored = repository.findSyncBufferItems(-1);
		if (stored == null) {
			return;
		}

		List<SyncBufferItem> items = new ArrayList<SyncBufferItem>(stored);
		// Sorted by id, so the items run in id order.
		Collections.sort(items, new Comparator<SyncBufferItem>() {
			@Override
			public int compare(SyncBufferItem left, SyncBufferItem right) {
				return left.getId().compareTo(right.getId());
			}
		});

		for (SyncBufferItem item : items) {
			SyncBufferAction action = item.getSyncBufferType();
			// Items of the other frequency are left for their own sync. An item with no action is
			// not skipped here, so it falls to the removal below.
			if (action != null && action.getFrequency() != frequency) {
				continue;
			}
			// Such an item can never run, so it is removed instead of being kept forever.
			if (action == null || action.getHandlerClass() == null) {
				KLog.w(this, "KIWI_SDK", "No handler runs {0}; it is removed.", item);
				repository.deleteSyncBufferItem(item.getId());
				continue;
			}
			try {
				// A new handler for each item, made with the no-argument constructor.
				SyncHandler handler = action.getHandlerClass().newInstance();
				handler.initialize(getApplicationContext());
				// False keeps the item for the next run.
				if (handler.run(item.getExtraData())) {
					repository.deleteSyncBufferItem(item.getId());
					KLog.d(this, "KIWI_SDK", "{0} done.", item);
				}
			} catch (Exception e) {
				// A thrown error also keeps the item; the loop goes on with the next one.
				KLog.e(this, "KIWI_SDK", "{0} failed; it runs again at the next sync. message={1}", item, e.getMessage(), e);
			}
		}
		KLog.d(this, "KIWI_SDK", "Sync of {0} finished.", frequency);
	}
}
