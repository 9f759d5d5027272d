package com.drabeza.kiwi.sdk.sync.buffer.model;

import java.util.Map;

/**
 * One row of the sync buffer: an action waiting to run. Two items are equal when they have the same
 * id.
 */
public class SyncBufferItem {

	/**
	 * Null until the row is stored.
	 */
	private Integer id;
	private SyncBufferAction syncBufferType;
	private Long insertedTime;
	private Map<String, String> extraData;

	public SyncBufferItem withId(Integer id) {
		this.id = id;
		return this;
	}

	public SyncBufferItem withSyncBufferType(SyncBufferAction syncBufferType) {
		this.syncBufferType = syncBufferType;
		return this;
	}

	public SyncBufferItem withInsertedTime(Long insertedTime) {
		this.insertedTime = insertedTime;
		return this;
	}

	public SyncBufferItem withExtraData(Map<String, String> extraData) {
		this.extraData = extraData;
		return this;
	}

	public Integer getId() {
		return id;
	}

	public SyncBufferAction getSyncBufferType() {
		return syncBufferType;
	}

	public Map<String, String> getExtraData() {
		return extraData;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof SyncBufferItem)) {
			return false;
		}
		Integer otherId = ((SyncBufferItem) other).id;
		// Only the id counts. Two unstored items are equal, so a set keeps just one of them.
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Matches equals: id only, and 0 for a null id.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		// Extra data is left out.
		return "SyncBufferItem[id=" + id + ", type=" + syncBufferType + ", insertedTime=" + insertedTime + "]";
	}
}
