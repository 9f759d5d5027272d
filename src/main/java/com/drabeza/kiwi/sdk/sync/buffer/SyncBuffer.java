package com.drabeza.kiwi.sdk.sync.buffer;

import android.content.Context;

import com.drabeza.kiwi.sdk.sync.SyncService;
import com.drabeza.kiwi.sdk.sync.buffer.model.SyncBufferAction;
import com.drabeza.kiwi.sdk.sync.buffer.model.SyncBufferItem;
import com.drabeza.kiwi.sdk.sync.buffer.repository.SyncBufferRepository;
import com.drabeza.kiwi.sdk.util.log.KLog;

/**
 * The queue of actions that {@link SyncService} runs. An action is queued at most once: queueing it
 * again replaces the pending item, which may be running now and be removed when its run ends, so
 * what changed for the action meanwhile is still sent by a next run.
 */
public class SyncBuffer {

	private static SyncBuffer instance;

	private final Context context;
	private final SyncBufferRepository repository;

	private SyncBuffer(Context context) {
		this.context = context;
		this.repository = new SyncBufferRepository(context);
	}

	/**
	 * The application context is kept so the singleton never holds on to an activity.
	 */
	public static synchronized SyncBuffer getInstance(Context context) {
		if (instance == null) {
			instance = new SyncBuffer(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Queues the action. With syncNow, the sync of its frequency starts at once; otherwise it runs
	 * at the next scheduled sync.
	 */
	public void schedule(SyncBufferAction action, boolean syncNow) {
		// Queued before the service starts, so the sync finds the item.
		queue(action);
		if (syncNow) {
			try {
				// Starting a service can throw. The item stays queued either way.
				context.startService(SyncService.generateIntent(context, action.getFrequency()));
			} catch (Exception e) {
				KLog.e(this, "KIWI_SDK", "Could not start the sync of {0}; it runs at the next scheduled sync. message={1}",
						action, e.getMessage(), e);
			}
		}
	}

	/**
	 * Pending true queues the action; false removes it from the queue.
	 */
	public synchronized void setPendingAction(SyncBufferAction action, boolean pending) {
		if (pending) {
			queue(action);
		} else {
			SyncBufferItem item;
			// Removes every item of the action. Stops when none is left or a delete removes
			// nothing, so a row that cannot be deleted does not loop forever.
			while ((item = repository.findSyncBufferByType(action)) != null
					&& repository.deleteSyncBufferItem(item.getId()) > 0) {
				KLog.d(this, "KIWI_SDK", "Removed {0} from the sync buffer.", item);
			}
		}
	}

	public synchronized boolean hasPendingAction(SyncBufferAction action) {
		return repository.findSyncBufferByType(action) != null;
	}

	private synchronized void queue(SyncBufferAction action) {
		// The old item goes first, so at most one item per action is queued. This call takes the
		// same monitor again, which Java allows.
		setPendingAction(action, false);
		int id = repository.insertSyncBufferItem(new SyncBufferItem().withSyncBufferType(action));
		KLog.d(this, "KIWI_SDK", "Queued {0} with id {1}.", action, id);
	}
}
