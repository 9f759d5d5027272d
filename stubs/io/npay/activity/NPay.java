package io.npay.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import io.npay.catalog.NPayCatalogItem;
import io.npay.catalog.OnCatalogReceivedListener;
import io.npay.check_subscription.OnCheckSubscriptionListener;
import io.npay.hub.service_detail.OnServiceDetailReceivedListener;
import io.npay.hub.service_detail.ServiceDetailItem;
import io.npay.hub.services.OnServiceItemReceivedListener;
import io.npay.hub.services.ServiceItem;
import io.npay.hub_cancel_subscription.CancelResponse;
import io.npay.hub_cancel_subscription.OnSubscriptionCancelledListener;
import io.npay.hub_service_information.OnServiceInformationReceivedListener;
import io.npay.hub_service_information.ServiceInformationItem;
import io.npay.hub_subscriptions.OnSubscriptionCreatedListener;
import io.npay.hub_subscriptions.SubscriptionResponse;
import io.npay.hub_verify_subscription.OnSubscriptionReceivedListener;
import io.npay.hub_verify_subscription.SubscriptionItem;
import io.npay.purchase_payment.NPayResponseData;
import io.npay.purchase_payment.OnPurchaseDataListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the NPay billing SDK (not served by any registry): only the members that the
 * naranya Unity bridge calls. The store's services and catalog are what the caller (a test or an
 * example) registers with registerService and registerCatalogItem. A subscription or a purchase
 * answers unpaid (onCancel, nothing found) unless the caller's own markPaid call marks that service
 * or SKU paid. As the SDK does after its network call, each reply is posted to the main thread.
 */
public class NPay {

	private static final Map<String, ServiceDetailItem> SERVICES = new LinkedHashMap<String, ServiceDetailItem>();
	private static final Map<String, NPayCatalogItem> CATALOG = new LinkedHashMap<String, NPayCatalogItem>();
	private static final Set<String> PAID = new HashSet<String>();
	private static final List<SubscriptionResponse> SUBSCRIPTIONS = new ArrayList<SubscriptionResponse>();
	private static int lastId;

	public static synchronized void registerService(String idService, ServiceDetailItem detail) {
		SERVICES.put(idService, detail);
	}

	public static synchronized void registerCatalogItem(NPayCatalogItem item) {
		CATALOG.put(item.getSku(), item);
	}

	/** Lets subscriptions to this service id, or purchases of this SKU, be paid. */
	public static synchronized void markPaid(String idServiceOrSku) {
		PAID.add(idServiceOrSku);
	}

	/** Forgets what was registered, paid, subscribed and purchased. */
	public static synchronized void reset() {
		SERVICES.clear();
		CATALOG.clear();
		PAID.clear();
		SUBSCRIPTIONS.clear();
		lastId = 0;
	}

	private final Handler mainThread = new Handler(Looper.getMainLooper());
	private final Hub hub = new Hub();
	private final String idCustomer;
	private OnServiceItemReceivedListener serviceItemListener;
	private OnServiceDetailReceivedListener serviceDetailListener;
	private OnSubscriptionCreatedListener subscriptionCreatedListener;
	private OnSubscriptionCancelledListener subscriptionCancelledListener;
	private OnServiceInformationReceivedListener serviceInformationListener;
	private OnSubscriptionReceivedListener subscriptionListener;
	private OnCatalogReceivedListener catalogListener;
	private OnPurchaseDataListener purchaseListener;
	private OnCheckSubscriptionListener checkListener;

	public NPay(Activity activity) {
		// The customer is the app's user on this device.
		idCustomer = "cus_" + activity.getPackageName();
	}

	public void setOnServiceItemReceivedListener(OnServiceItemReceivedListener listener) {
		serviceItemListener = listener;
	}

	public void setOnServiceDetailReceivedListener(OnServiceDetailReceivedListener listener) {
		serviceDetailListener = listener;
	}

	public void setOnSubscriptionCreatedListener(OnSubscriptionCreatedListener listener) {
		subscriptionCreatedListener = listener;
	}

	public void setOnSubscriptionCancelledListener(OnSubscriptionCancelledListener listener) {
		subscriptionCancelledListener = listener;
	}

	public void setOnServiceInformationReceivedListener(OnServiceInformationReceivedListener listener) {
		serviceInformationListener = listener;
	}

	public void setOnSubscriptionReceivedListener(OnSubscriptionReceivedListener listener) {
		subscriptionListener = listener;
	}

	public void setOnCatalogReceivedListener(OnCatalogReceivedListener listener) {
		catalogListener = listener;
	}

	public void setOnPurchaseDataListener(OnPurchaseDataListener listener) {
		purchaseListener = listener;
	}

	public void setOnCheckSubscriptionListener(OnCheckSubscriptionListener listener) {
		checkListener = listener;
	}

	public Hub getServices() {
		return hub;
	}

	public Hub getServiceDetails() {
		return hub;
	}

	public Hub getServiceInformation() {
		return hub;
	}

	public Hub VerifySub() {
		return hub;
	}

	public Hub CancelSubscription() {
		return hub;
	}

	public Hub getNpayCatalog() {
		return hub;
	}

	/** Answers the raw text {"id_subscription":..,"status":..} of the service's latest subscription, or {}. */
	public void checkSubscription(String idService) {
		final JSONObject response = new JSONObject();
		SubscriptionResponse latest = null;
		synchronized (NPay.class) {
			for (SubscriptionResponse s : SUBSCRIPTIONS) {
				if (s.getIDService().equals(idService)) {
					latest = s;
				}
			}
		}
		if (latest != null) {
			try {
				response.put("id_subscription", latest.getIdSubscription());
				response.put("status", latest.getStatus());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		post(new Runnable() {
			public void run() {
				checkListener.onFinishCheckResponse(response.toString());
			}
		});
	}

	/** Subscribes the customer to a registered service when it is paid; otherwise onCancel. */
	public void CreateSubscription(String idService, String keyword, String media) {
		SubscriptionResponse created = null;
		synchronized (NPay.class) {
			ServiceDetailItem service = SERVICES.get(idService);
			if (service != null && PAID.contains(idService)) {
				Calendar now = Calendar.getInstance();
				String date = format(now);
				now.add(calendarField(service.getInterval()), service.getIntervalCount());
				created = new SubscriptionResponse("subscription", date, date, date, format(now), idCustomer,
						idService, "sub_" + (++lastId), "false", "active");
				SUBSCRIPTIONS.add(created);
			}
		}
		final SubscriptionResponse result = created;
		post(new Runnable() {
			public void run() {
				if (result == null) {
					subscriptionCreatedListener.onCancel();
				} else {
					subscriptionCreatedListener.onSubscriptionCreatedListener(result);
				}
			}
		});
	}

	/** Buys a registered SKU when it is paid; otherwise onCancel. A bought non-consumable stays purchased. */
	public void requestPurchase(String sku) {
		NPayResponseData data = null;
		synchronized (NPay.class) {
			NPayCatalogItem item = CATALOG.get(sku);
			if (item != null && PAID.contains(sku)) {
				item.setPurchased(!item.isConsumable());
				int id = ++lastId;
				data = new NPayResponseData("chk_" + id, idCustomer, "trx_" + id, sku, "approved");
			}
		}
		final NPayResponseData result = data;
		post(new Runnable() {
			public void run() {
				if (result == null) {
					purchaseListener.onCancel();
				} else {
					purchaseListener.onPurchaseDataReceive(result);
				}
			}
		});
	}

	private void post(Runnable reply) {
		mainThread.post(reply);
	}

	private static String format(Calendar date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date.getTime());
	}

	private static int calendarField(String interval) {
		if ("day".equals(interval)) {
			return Calendar.DAY_OF_MONTH;
		} else if ("week".equals(interval)) {
			return Calendar.WEEK_OF_YEAR;
		} else if ("year".equals(interval)) {
			return Calendar.YEAR;
		}
		return Calendar.MONTH;
	}

	/** The store's requests that NPay's getters hand out. */
	public class Hub {

		public void getServices() {
			final List<ServiceItem> services = new ArrayList<ServiceItem>();
			synchronized (NPay.class) {
				for (Map.Entry<String, ServiceDetailItem> e : SERVICES.entrySet()) {
					services.add(new ServiceItem("service", e.getKey(), e.getValue().getName(),
							e.getValue().getDescription()));
				}
			}
			post(new Runnable() {
				public void run() {
					serviceItemListener.onServiceItemReceivedListener(services);
				}
			});
		}

		/** Null when the service is not registered. */
		public void getServiceDetails(String idService) {
			final ServiceDetailItem detail;
			synchronized (NPay.class) {
				detail = SERVICES.get(idService);
			}
			post(new Runnable() {
				public void run() {
					serviceDetailListener.onServiceDetailReceivedListener(detail);
				}
			});
		}

		/** Null when no subscription has this id and service. */
		public void getServiceInformation(String idSubscription, String idService) {
			SubscriptionResponse s = find(idSubscription, idService);
			final ServiceInformationItem info = s == null ? null : new ServiceInformationItem(s);
			post(new Runnable() {
				public void run() {
					serviceInformationListener.onServiceInformationReceivedListener(info);
				}
			});
		}

		/** Null when the service has no active subscription. */
		public void VerifySub(String idService) {
			int count = 0;
			synchronized (NPay.class) {
				for (SubscriptionResponse s : SUBSCRIPTIONS) {
					if (s.getIDService().equals(idService) && "active".equals(s.getStatus())) {
						count++;
					}
				}
			}
			final SubscriptionItem item = count == 0 ? null : new SubscriptionItem(count, idCustomer, idService);
			post(new Runnable() {
				public void run() {
					subscriptionListener.onSubscriptionReceivedListener(item);
				}
			});
		}

		/** Null when no active subscription has this id and service. */
		public void CancelSubscription(String idSubscription, String idService) {
			CancelResponse response = null;
			synchronized (NPay.class) {
				SubscriptionResponse s = find(idSubscription, idService);
				if (s != null && "active".equals(s.getStatus())) {
					SubscriptionResponse cancelled = new SubscriptionResponse(s.getObject(), s.getCreated(),
							s.getFirstCharge(), s.getLastCharge(), s.getNextCharge(), s.getIdCustomer(),
							s.getIDService(), s.getIdSubscription(), "true", "cancelled");
					SUBSCRIPTIONS.set(SUBSCRIPTIONS.indexOf(s), cancelled);
					response = new CancelResponse(cancelled);
				}
			}
			final CancelResponse result = response;
			post(new Runnable() {
				public void run() {
					subscriptionCancelledListener.onSubscriptionCancelledListener(result);
				}
			});
		}

		public void getCatalog() {
			final List<NPayCatalogItem> items;
			synchronized (NPay.class) {
				items = new ArrayList<NPayCatalogItem>(CATALOG.values());
			}
			post(new Runnable() {
				public void run() {
					catalogListener.OnCatalogReceived(1, items);
				}
			});
		}

		public void getPurchasedNonConsumableItems() {
			final List<NPayCatalogItem> items = new ArrayList<NPayCatalogItem>();
			synchronized (NPay.class) {
				for (NPayCatalogItem item : CATALOG.values()) {
					if (!item.isConsumable() && item.isPurchased()) {
						items.add(item);
					}
				}
			}
			post(new Runnable() {
				public void run() {
					catalogListener.OnCatalogReceived(2, items);
				}
			});
		}

		private SubscriptionResponse find(String idSubscription, String idService) {
			synchronized (NPay.class) {
				for (SubscriptionResponse s : SUBSCRIPTIONS) {
					if (s.getIdSubscription().equals(idSubscription) && s.getIDService().equals(idService)) {
						return s;
					}
				}
			}
			return null;
		}
	}
}
