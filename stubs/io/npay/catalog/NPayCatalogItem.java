package io.npay.catalog;

/** Part of the stand-in for the NPay billing SDK (not served by any registry): only what the naranya Unity bridge calls. */
public class NPayCatalogItem {

	private final String id_item;
	private final String id_rate;
	private final String sku;
	private final String name;
	private final String description;
	private final int i_type;
	private final String formattedBasePrice;
	private final String formattedLocalPrice;
	private final boolean consumable;
	private boolean purchased;

	public NPayCatalogItem(String id_item, String id_rate, String sku, String name, String description, int i_type,
			String formattedBasePrice, String formattedLocalPrice, boolean consumable) {
		this.id_item = id_item;
		this.id_rate = id_rate;
		this.sku = sku;
		this.name = name;
		this.description = description;
		this.i_type = i_type;
		this.formattedBasePrice = formattedBasePrice;
		this.formattedLocalPrice = formattedLocalPrice;
		this.consumable = consumable;
	}

	public String getId_item() {
		return id_item;
	}

	public String getId_rate() {
		return id_rate;
	}

	public String getSku() {
		return sku;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getI_type() {
		return i_type;
	}

	public String getformattedBasePrice() {
		return formattedBasePrice;
	}

	public String getformattedLocalPrice() {
		return formattedLocalPrice;
	}

	public boolean isConsumable() {
		return consumable;
	}

	public boolean isPurchased() {
		return purchased;
	}

	/** Set by the store when a paid purchase of a non-consumable item completes. */
	public void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}
}
