package io.npay.hub.services;

/** Part of the stand-in for the NPay billing SDK (not served by any registry): only what the naranya Unity bridge calls. */
public class ServiceItem {

	private final String object;
	private final String idService;
	private final String name;
	private final String description;

	public ServiceItem(String object, String idService, String name, String description) {
		this.object = object;
		this.idService = idService;
		this.name = name;
		this.description = description;
	}

	public String getObject() {
		return object;
	}

	public String getIdService() {
		return idService;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
