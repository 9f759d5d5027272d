package io.npay.catalog;

import java.util.List;

/** Part of the stand-in for the NPay billing SDK (not served by any registry): only what the naranya Unity bridge calls. */
public interface OnCatalogReceivedListener {

	/** i_type 1 answers NPay.Hub.getCatalog, 2 answers getPurchasedNonConsumableItems. */
	void OnCatalogReceived(int i_type, List<NPayCatalogItem> catalogList);
}
