/*
 * Reports each pending media attribution through MediaAttributor on the calling thread and drops
 * each reported one from both the working set and the repository. run returns true only when
 * nothing was pending or every item was reported, so any failure makes it return false.
 */
package com.drabeza.kiwi.sdk.sync.buffer.handler;

import android.content.Context;

import com.drabeza.kiwi.sdk.media.MediaAttributor;
import com.drabeza.kiwi.sdk.media.model.MediaAttributionItem;
import com.drabeza.kiwi.sdk.media.repository.MediaRepository;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MediaAttributionSyncHandler implements SyncHandler {

    private MediaAttributor attributor;

    private MediaRepository mediaRepository;

    @Override
    public void initialize(Context context) {
        this.attributor = MediaAttributor.getInstance(context);
        this.mediaRepository = new MediaRepository(context);
    }

    @Override
    public boolean run(Map<String, String> extraData) {

        KLog.d(this, "KIWI_SDK", "About to check for media attributions to report to server");
        Set<MediaAttributionItem> itemsList = mediaRepository.getPendingAttributions();

        if (!itemsList.isEmpty()) {
            KLog.i(this, "KIWI_SDK", "About to report " + itemsList.size() + " media attributions to server");
            Iterator<MediaAttributionItem> iterator = itemsList.iterator();
            while (iterator.hasNext()) {
                MediaAttributionItem item = iterator.next();
                KLog.d(this, "KIWI_SDK", "About to report " + item);
                if (attributor.reportAttribution(item)) {
                    KLog.d(this, "KIWI_SDK", "Reported mediaAttributionItem with id = {0} successfully. Removing it from the attribution list", item.getId());
                    // Removing through the iterator avoids a ConcurrentModificationException and
                    // leaves the set holding only failures for the final check.
                    iterator.remove();
                    mediaRepository.removeAttribution(item);
                } else {
                    KLog.e(this, "KIWI_SDK", "Could not report mediaAttributionItem {0}. Will retry later", item);
                }
            }
        }
		// For example, 3 pending with 1 failure leaves one item and returns false.
		return itemsList.isEmpty();
    }
}
