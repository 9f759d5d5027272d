/*
 * Connects a Unity game to the NPay payment SDK. Unity calls the public unityApp* methods with a
 * string, and results come back as UnitySendMessage calls to the GameObject
 * "GECallJavaPluginNaranyaCustomAndroid". unityAppStartStoreNaranya must run first: on the UI
 * thread it creates the shared NPay instance and registers nine listeners, and each later request
 * method posts work that uses that instance. Each listener turns its SDK result into a JSON string
 * and sends it to the appUnity* method whose name matches the request's suffix after "unityApp";
 * that method may instead get plain markers such as "cancel", "error", "false" or "error_system".
 * SDK calls and ErrorSystem replies are all posted through Activity.runOnUiThread.
 */
package com.zalveza.pluging_naranya;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import io.npay.activity.NPay;
import io.npay.catalog.NPayCatalogItem;
import io.npay.catalog.OnCatalogReceivedListener;
import io.npay.check_subscription.HubCheckSubscription;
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

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUnityConector {

	/**
	 * Tag for the Log.d calls in the public methods; the listeners log under their own fixed tags
	 * instead.
	 */
	protected String mDebugTag = "ActivityUnityConector - Naranya";
	/**
	 * Gates the verbose logging. Field initializers run before the constructor body, so it is
	 * already true when the constructor logs; the size Log.e in the service-list listener ignores
	 * it.
	 */
	protected boolean mDebugLog = true;
	/**
	 * Every public method checks this for null and does nothing when it is null, not even replying
	 * to Unity.
	 */
	public Activity mActivity;
	/**
	 * Assigned only inside the UI-thread runnable of unityAppStartStoreNaranya and read by every
	 * request method's runnable, so a request that runs before that assignment finds it null.
	 */
	NPay npay;

	/**
	 * Written by every constructor call, so when two connectors are built it holds the later one.
	 */
	private static ActivityUnityConector mInstance;

	/**
	 * Returns null until a connector has been constructed.
	 */
	public static ActivityUnityConector getInstance() {
		return mInstance;
	}

	/**
	 * Only records the Activity and publishes this instance; no SDK object exists until
	 * unityAppStartStoreNaranya runs.
	 */
	public ActivityUnityConector(Activity currentActivity) {
		if (mDebugLog == true)
			Log.d(mDebugTag, "This is ActivityUnityConector  ");
		mInstance = this;
		mActivity = currentActivity;
	}

	/**
	 * data is only logged. runOnUiThread runs the work at once when called on the UI thread and
	 * otherwise queues it, so requests posted later from the same thread see npay already set.
	 * Calling this again builds a new NPay with new listeners, and this class keeps no reference
	 * to the earlier one.
	 */
	public void unityAppStartStoreNaranya(String data) {
		if (mDebugLog == true)
			Log.d(mDebugTag, "This is unityAppStartStoreNaranya  " + data);

		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					npay = new NPay(mActivity);
					
					////////////////////////////////////////////////////////////////////
					// Delegate that awaits for response of service list request
					OnServiceItemReceivedListener listen5 = new OnServiceItemReceivedListener() {
						// Turns the service list into a JSON array with one object per service,
						// keys object, idService, name and description, in list order, and sends
						// it to appUnityListServicesStoreNaranya; an empty list sends "[]".
						public void onServiceItemReceivedListener(
								List<ServiceItem> serviceResult) {
							Log.e("--SERVICES--", "Array size "
									+ serviceResult.size());
							JSONArray servArray = new JSONArray();
							// Here you can obtain all services data in a list.
							for (final ServiceItem item : serviceResult) {
								if (mDebugLog == true) {
									Log.v("--SERVICES--",
											"*-----------------------------*");
									Log.v("object", item.getObject());
									Log.v("idService", item.getIdService());
									Log.v("name", item.getName());
									Log.v("description", item.getDescription());
								}

								JSONObject jObject = new JSONObject();
								// If any put throws, the catch only prints the trace and the
								// partly filled object is still added, so Unity can receive an
								// object missing the later keys; the other listeners handle a
								// failed put the same way.
								try {
									jObject.put("object", item.getObject());
									jObject.put("idService", item.getIdService());
									jObject.put("name", item.getName());
									jObject.put("description", item.getDescription());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// One element per service, so the array length equals the size
								// logged above.
								servArray.put(jObject);

							}
							// Enviamos a unity
							UnityPlayer
							.UnitySendMessage(
									"GECallJavaPluginNaranyaCustomAndroid",
									"appUnityListServicesStoreNaranya",
									servArray.toString());
						}

					};

					// //////////////////////////////////////////////////////////////////////
					// Delegate that awaits for response of service details
					// request

					OnServiceDetailReceivedListener listen6 = new OnServiceDetailReceivedListener() {

						// Sends one JSON object to appUnityInfoItemStoreNaranya.
						public void onServiceDetailReceivedListener(
								ServiceDetailItem detailResult) {

							if (mDebugLog == true) {
								Log.e("--Details--", "--------------------");
								Log.v("Name", detailResult.getName());
								Log.v("Description", detailResult.getDescription());
								Log.v("Country", detailResult.getCountry());
								Log.v("Carrier", detailResult.getCarrier());
								Log.v("Amount",
										Integer.toString(detailResult.getAmount()));
								Log.v("Subtotal", Integer.toString(detailResult
										.getSubTotal()));
								Log.v("Tax", Integer.toString(detailResult.getTax()));
								Log.v("Interval", detailResult.getInterval());
								Log.v("Interval Count",
										Integer.toString(detailResult
												.getIntervalCount()));
								Log.v("Interval Expire",
										Integer.toString(detailResult
												.getIntervalExpire()));
								Log.v("Currency", detailResult.getCurrency());
								Log.v("Reference Code",
										detailResult.getReferenceCode());
								Log.v("Double Opt In",
										Integer.toString(detailResult
												.getDoubleOptIn()));
								Log.v("Type", detailResult.getType());
							}
							// The JSON keys use snake_case, unlike the log labels above. amount,
							// subtotal, tax, interval_count, interval_expire and double_opt_in go
							// through Integer.toString, so an amount of 1500 arrives in Unity as
							// "amount":"1500", a JSON string, not the number 1500.
							JSONObject jObject = new JSONObject();
							try {
								jObject.put("name", detailResult.getName());
								jObject.put("description", detailResult.getDescription());
								jObject.put("country", detailResult.getCountry());
								jObject.put("carrier", detailResult.getCarrier());
								jObject.put("amount", Integer.toString(detailResult.getAmount()));
								jObject.put("subtotal", Integer.toString(detailResult.getSubTotal()));
								jObject.put("tax", Integer.toString(detailResult.getTax()));
								jObject.put("interval", detailResult.getInterval());
								jObject.put("interval_count", Integer.toString(detailResult.getIntervalCount()));
								jObject.put("interval_expire", Integer.toString(detailResult.getIntervalExpire()));
								jObject.put("currency", detailResult.getCurrency());
								jObject.put("reference_code", detailResult.getReferenceCode());
								jObject.put("double_opt_in", Integer.toString(detailResult.getDoubleOptIn()));
								jObject.put("type", detailResult.getType());
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// Enviamos a unity
							UnityPlayer
							.UnitySendMessage(
									"GECallJavaPluginNaranyaCustomAndroid",
									"appUnityInfoItemStoreNaranya",
									jObject.toString());
						}

					};

					// /////////////////////////////////////////////////////////////////////////////
					// Delegate that awaits for response of creating subscription
					// request
					OnSubscriptionCreatedListener listen7 = new OnSubscriptionCreatedListener() {

						// Success and cancel share appUnitySubscribeStoreNaranya: success sends a
						// JSON object of the subscription fields and onCancel sends the bare text
						// "cancel". A parse failure in unityAppSubscribeStoreNaranya sends
						// "error_system" to the same method, so the Unity side must tell the
						// payloads apart by their content.
						public void onSubscriptionCreatedListener(
								SubscriptionResponse item) {

							if (mDebugLog == true) {
								Log.e("---CREATE---", "*--------------------*");
								Log.v("Object", item.getObject());
								Log.v("Created", item.getCreated());
								Log.v("First Charge", item.getFirstCharge());
								Log.v("Last Charge", item.getLastCharge());
								Log.v("Next Charge", item.getNextCharge());
								Log.v("Customer ID", item.getIdCustomer());
								Log.v("Service ID", item.getIDService());
								Log.v("Subscription ID", item.getIdSubscription());
								Log.v("Cancelled", item.getCancelled());
								Log.v("Status", item.getStatus());
							}

							JSONObject jObject = new JSONObject();
							try {
								jObject.put("object", item.getObject());
								jObject.put("created", item.getCreated());
								jObject.put("first_charge", item.getFirstCharge());
								jObject.put("last_charge", item.getLastCharge());
								jObject.put("next_charge", item.getNextCharge());
								jObject.put("service_id", item.getIDService());
								jObject.put("customer_id", item.getIdCustomer());
								jObject.put("subscription_id", item.getIdSubscription());
								jObject.put("cancelled", item.getCancelled());
								jObject.put("status", item.getStatus());
								
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// Enviamos a unity
							UnityPlayer
							.UnitySendMessage(
									"GECallJavaPluginNaranyaCustomAndroid",
									"appUnitySubscribeStoreNaranya",
									jObject.toString());
						}

						// No result object exists on this path, so only the marker text is sent.
						public void onCancel() {
							// Enviamos a unity
							UnityPlayer
							.UnitySendMessage(
									"GECallJavaPluginNaranyaCustomAndroid",
									"appUnitySubscribeStoreNaranya",
									"cancel");

						}
					};

					// ///////////////////////////////////////////////////////////////////////////////////
					// Delegate that awaits for response of cancel subscription
					// request
					OnSubscriptionCancelledListener listen8 = new OnSubscriptionCancelledListener() {

						// A null result sends the text "error" instead of JSON. The object is
						// created before the null check but is only filled and sent in the
						// non-null branch.
						public void onSubscriptionCancelledListener(
								CancelResponse resultItem) {
							JSONObject jObject = new JSONObject();
							if (resultItem != null) {
								if (mDebugLog == true) {
									Log.e("---CANCEL---", "*--------------------*");
									Log.v("Object", resultItem.getObject());
									Log.v("Created", resultItem.getCreated());
									Log.v("First Charge", resultItem.getFirstCharge());
									Log.v("Last Charge", resultItem.getLastCharge());
									Log.v("Next Charge", resultItem.getNextCharge());
									Log.v("Customer ID", resultItem.getIdCustomer());
									Log.v("Service ID", resultItem.getIDService());
									Log.v("Subscription ID", resultItem
											.getIdSubscription());
									Log.v("Cancelled", resultItem.getCancelled());
									Log.v("Status", resultItem.getStatus());
								}

								
								try {
									jObject.put("object", resultItem.getObject());
									jObject.put("created", resultItem.getCreated());
									jObject.put("first_charge", resultItem.getFirstCharge());
									jObject.put("last_charge", resultItem.getLastCharge());
									jObject.put("next_charge", resultItem.getNextCharge());
									jObject.put("customer_id", resultItem.getIdCustomer());
									jObject.put("service_id", resultItem.getIDService());
									jObject.put("subscription_id", resultItem
											.getIdSubscription());
									jObject.put("cancelled", resultItem.getCancelled());
									jObject.put("status", resultItem.getStatus());

								} catch (JSONException e) {
									e.printStackTrace();
								}

								// Enviamos a unity
								UnityPlayer
								.UnitySendMessage(
										"GECallJavaPluginNaranyaCustomAndroid",
										"appUnityCancelSubscriptionStoreNaranya",
										jObject.toString());
							} else {
								UnityPlayer
								.UnitySendMessage(
										"GECallJavaPluginNaranyaCustomAndroid",
										"appUnityCancelSubscriptionStoreNaranya",
										"error");

							}
						}

					};

					// /////////////////////////////////////////////////////////////////////////////////////
					// Delegate that awaits for response of service information
					// request.
					OnServiceInformationReceivedListener listen9 = new OnServiceInformationReceivedListener() {

						// Same shape as the cancel listener, replying to
						// appUnityInfoItemSubscriptionStoreNaranya. That method can get a JSON
						// object, "error" for a null result, or "error_system" when
						// unityAppInfoItemSubscriptionStoreNaranya cannot parse its input.
						public void onServiceInformationReceivedListener(
								ServiceInformationItem siiRes) {
							JSONObject jObject = new JSONObject();
							if (siiRes != null) {
								if (mDebugLog == true) {
									Log.e("---INFORMATION---", "*----------------------*");
									Log.v("Object", siiRes.getObject());
									Log.v("Created", siiRes.getCreated());
									Log.v("First Charge", siiRes.getFirstCharge());
									Log.v("Last Charge", siiRes.getLastCharge());
									Log.v("Next Charge", siiRes.getNextCharge());
									Log.v("Customer ID", siiRes.getIdCustomer());
									Log.v("Service ID", siiRes.getIDService());
									Log.v("Subscription ID", siiRes
											.getIdSubscription());
									Log.v("Cancelled", siiRes.getCancelled());
									Log.v("Status", siiRes.getStatus());
								}
								
								try {
									jObject.put("object", siiRes.getObject());
									jObject.put("created", siiRes.getCreated());
									jObject.put("first_charge", siiRes.getFirstCharge());
									jObject.put("last_charge", siiRes.getLastCharge());
									jObject.put("next_charge", siiRes.getNextCharge());
									jObject.put("customer_id", siiRes.getIdCustomer());
									jObject.put("service_id", siiRes.getIDService());
									jObject.put("subscription_id", siiRes
											.getIdSubscription());
									jObject.put("cancelled", siiRes.getCancelled());
									jObject.put("status", siiRes.getStatus());

								} catch (JSONException e) {
									e.printStackTrace();
								}

								// Enviamos a unity
								UnityPlayer
								.UnitySendMessage(
										"GECallJavaPluginNaranyaCustomAndroid",
										"appUnityInfoItemSubscriptionStoreNaranya",
										jObject.toString());
							} else {
								UnityPlayer
								.UnitySendMessage(
										"GECallJavaPluginNaranyaCustomAndroid",
										"appUnityInfoItemSubscriptionStoreNaranya",
										"error");

							}

						}

					};
					
					//////////////////////////////////////////////////////////////////////////////////////
					////////////////Delegate that awaits for response of verify subscription
					
					OnSubscriptionReceivedListener listen10 = new OnSubscriptionReceivedListener() {
						// Sends to appUnityVerifySubscriptionStoreNaranya either a JSON object
						// with customer_id and service_id, or the text "false" for a null item or
						// a negative count.
						public void onSubscriptionReceivedListener(
								SubscriptionItem resultItem) {
							if(resultItem !=null){
								// The test is >= 0, so a count of 0 takes this branch and sends
								// JSON; only a count such as -1 sends "false".
								if(resultItem.getCount()>=0){
									if (mDebugLog == true) {
										Log.e("Subscription Exists", "*----------------------*");
										Log.v("Customer ID", resultItem.getIdCustomer());
										Log.v("Service ID", resultItem.getIdService());
									}
									JSONObject jObject = new JSONObject();
									try {
										jObject.put("customer_id", resultItem.getIdCustomer());
										jObject.put("service_id", resultItem.getIdService());
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
									UnityPlayer
									.UnitySendMessage(
											"GECallJavaPluginNaranyaCustomAndroid",
											"appUnityVerifySubscriptionStoreNaranya",
											jObject.toString());
									
									
								}else{
									if (mDebugLog == true) {
										Log.e("Subscription NOT EXIST", "*----------------------*");
									}
									//false
									UnityPlayer
									.UnitySendMessage(
											"GECallJavaPluginNaranyaCustomAndroid",
											"appUnityVerifySubscriptionStoreNaranya",
											"false");
								}
								
							}else{
								//NULL----------------------------
								if (mDebugLog == true) {
									Log.e("Subscription NOT EXIST NULL", "*----------------------*");
								}
								//false
								UnityPlayer
								.UnitySendMessage(
										"GECallJavaPluginNaranyaCustomAndroid",
										"appUnityVerifySubscriptionStoreNaranya",
										"false");
							}

						}

					};
					
					/////////////////////////////////////////////////////////////////////////////////////
					//////Get the status
					OnCheckSubscriptionListener listen13 = new OnCheckSubscriptionListener() {
						// The SDK passes its raw response string. The two static
						// HubCheckSubscription helpers each parse it separately, and the pair goes
						// to appUnityGetIdSubscriptionAndStatus under the keys status and
						// id_subscription.
						public void onFinishCheckResponse(String response) {
							String currentStatus = HubCheckSubscription
									.getCurrentStatus(response);
							String id_subscription = HubCheckSubscription
									.getIdSubscription(response);
							if (mDebugLog == true) {
								Log.e("OnCheckSubscriptionListener Exists", "*----------------------*");
								// String.valueOf makes a null value log as the text "null".
								Log.v("currentStatus", String.valueOf(currentStatus));
								Log.v("id_subscription", String.valueOf(id_subscription));
							}
							
							
							JSONObject jObject = new JSONObject();
							try {
								jObject.put("status", currentStatus);
								jObject.put("id_subscription", id_subscription);
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Enviamos a unity
							UnityPlayer
							.UnitySendMessage(
									"GECallJavaPluginNaranyaCustomAndroid",
									"appUnityGetIdSubscriptionAndStatus",
									jObject.toString());
						}
					};

					/////////////////////////////////////////////////////////////////////////////////////
					//////OnCatalogReceivedListener

					OnCatalogReceivedListener listen11 = new OnCatalogReceivedListener() {
						
						// The array is built before i_type is checked, so both list kinds share
						// one conversion and i_type only chooses the Unity method that receives
						// it.
						public void OnCatalogReceived(int i_type,
								List<NPayCatalogItem> catalogList) {
							
							JSONArray arrayJson = new JSONArray();


							for (final NPayCatalogItem item : catalogList) {
								
								JSONObject jObject = new JSONObject();
								try {

									jObject.put("description", item.getDescription());
									jObject.put("base_price", item.getformattedBasePrice());
									jObject.put("local_price", item.getformattedLocalPrice());
									jObject.put("id_item", item.getId_item());
									jObject.put("id_rate", item.getId_rate());
									jObject.put("name", item.getName());
									jObject.put("sku", item.getSku());
									// type, isconsumable and ispurchased are put as the getters
									// return them, with no Integer.toString step, unlike the
									// service-detail numbers.
									jObject.put("type", item.getI_type());
									jObject.put("isconsumable", item.isConsumable());
									jObject.put("ispurchased", item.isPurchased());
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
								arrayJson.put(jObject);


							}
							
							// 1: catalog items, 2: purchased non-consumable items
							switch (i_type) {
							// Full catalog reply, sent to appUnityListItemsInAppStoreNaranya.
							case 1:
								
								if (mDebugLog == true) {
									Log.v("--ITEMS INAPP--","--- "+ arrayJson.toString());
								}
								
								
								UnityPlayer
								.UnitySendMessage(
										"GECallJavaPluginNaranyaCustomAndroid",
										"appUnityListItemsInAppStoreNaranya",
										arrayJson.toString());
								break;
								
							// Purchased non-consumables reply, sent to a separate Unity method so
							// the two lists are never mixed.
							case 2:
								if (mDebugLog == true) {
									Log.v("--ITEMS INAPP NO-CONSUMABLE PURCAHSED--","--- "+ arrayJson.toString());
								}
								
								UnityPlayer
								.UnitySendMessage(
										"GECallJavaPluginNaranyaCustomAndroid",
										"appUnityListItemsInAppNonConsumablePurchaseStoreNaranya",
										arrayJson.toString());
								break;
							
							// Any other i_type sends nothing to Unity, so no reply reaches the
							// game for that callback.
							default:
								break;
							}
							

						}
					};
					

					// Purchase results and cancel share appUnityPurchaseItemInAppStoreNaranya: a
					// JSON object with id_checkout, id_customer, id_trx, sku and status, or the
					// text "cancel".
					OnPurchaseDataListener listen12 = new OnPurchaseDataListener() {
						public void onPurchaseDataReceive(NPayResponseData checkout) {
							JSONObject jObject = new JSONObject();
							try {

								jObject.put("id_checkout", checkout.getId_checkout());
								jObject.put("id_customer", checkout.getId_customer());
								jObject.put("id_trx", checkout.getId_trx());
								jObject.put("sku", checkout.getSku());
								jObject.put("status", checkout.getStatus());
								
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// Logged after the object is built, so the log shows exactly the
							// string sent next.
							if (mDebugLog == true) {
								Log.v("-- INAPP PURCAHSE --","--- "+ jObject.toString());
							}

							UnityPlayer
							.UnitySendMessage(
									"GECallJavaPluginNaranyaCustomAndroid",
									"appUnityPurchaseItemInAppStoreNaranya",
									jObject.toString());

						}

						public void onCancel() {

							UnityPlayer
							.UnitySendMessage(
									"GECallJavaPluginNaranyaCustomAndroid",
									"appUnityPurchaseItemInAppStoreNaranya",
									"cancel");

						}
					};

					// Set method of callback to NPay
					npay.setOnServiceItemReceivedListener(listen5);
					// These nine setters attach one listener per SDK reply type to the same NPay;
					// every request method below relies on them being set in this runnable, since
					// no other code path registers them.
					npay.setOnServiceDetailReceivedListener(listen6);
					npay.setOnSubscriptionCreatedListener(listen7);
					npay.setOnSubscriptionCancelledListener(listen8);
					npay.setOnServiceInformationReceivedListener(listen9);
					npay.setOnSubscriptionReceivedListener(listen10);
					npay.setOnCatalogReceivedListener(listen11);
					npay.setOnPurchaseDataListener(listen12);
					npay.setOnCheckSubscriptionListener(listen13);
				}
			});
		}
	}


	/**************************************************************************************************************/

	public void unityAppListServicesStoreNaranya(String data) {
		// data is only logged; the list arrives later through the service-list listener.
		if (mDebugLog == true)
			Log.d(mDebugTag, "This is unityAppListServicesStoreNaranya  " + data);

		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {

					npay.getServices().getServices();
				}

			});
		}
	}

	/**
	 * data goes unchanged to getServiceDetails; the reply arrives through the service-detail
	 * listener.
	 */
	public void unityAppInfoItemStoreNaranya(final String data) {
		if (mDebugLog == true)
			Log.d(mDebugTag, "This is unityAppInfoItemStoreNaranya  " + data);

		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					npay.getServiceDetails().getServiceDetails(data);

				}
			});
		}
	}

	/**
	 * Expects a JSON object string such as {"id_service":"S1","id_subscription":"B7"}. getString
	 * throws when either key is missing, and ErrorSystem then sends "error_system" to the method
	 * that normally gets the information reply.
	 */
	public void unityAppInfoItemSubscriptionStoreNaranya(final String data) {
		if (mDebugLog == true)
			Log.d(mDebugTag, "This is unityAppInfoItemSubscriptionStoreNaranya  " + data);

		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						// Text that is not a JSON object throws here and takes the same
						// ErrorSystem path as a missing key.
						JSONObject jObject = new JSONObject(data);
						String id_service = jObject.getString("id_service");
						String id_subscription = jObject.getString("id_subscription");
						
						if (mDebugLog == true)
							Log.d(mDebugTag, "This is unityAppInfoItemSubscriptionStoreNaranya  parseado "+ id_subscription+" "+ id_service);
					
						// id_subscription is passed first and id_service second, the reverse of
						// the order the keys are read.
						npay.getServiceInformation().getServiceInformation(id_subscription,id_service);
						
						
					} catch (JSONException e) {
						// This already runs on the UI thread, so ErrorSystem's own runOnUiThread
						// sends the message right away instead of queueing it.
						ErrorSystem("appUnityInfoItemSubscriptionStoreNaranya");
						e.printStackTrace();
					}
					
		
				}
			});
		}
	}
	
	/**
	 * The id string goes straight to VerifySub with no JSON parsing; the answer comes through the
	 * verify listener.
	 */
	public void unityAppVerifySubscriptionStoreNaranya(final String id_service) {
		if (mDebugLog == true)
			Log.d(mDebugTag, "This is unityAppVerifySubscriptionStoreNaranya  " + id_service);

		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					npay.VerifySub().VerifySub(id_service);

				}
			});
		}
	}



	/**
	 * The raw id goes to checkSubscription, and the reply is parsed in the check-subscription
	 * listener.
	 */
	public void unityAppGetIdSubscriptionAndStatus(final String id_service) {
		if (mDebugLog == true)
			Log.d(mDebugTag, "This is unityAppGetIdSubscriptionAndStatus  " + id_service);

		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {

					npay.checkSubscription(id_service);
				}
			});
		}
	}


	/**
	 * All three keys, id_service, keyword and media, are required. For example
	 * {"id_service":"S1","keyword":"K","media":"M"} leads to CreateSubscription("S1","K","M"),
	 * while leaving out media throws at getString and sends "error_system" instead.
	 */
	public void unityAppSubscribeStoreNaranya(final String data) {
		if (mDebugLog == true)
			Log.d(mDebugTag, "This is unityAppSubscribeStoreNaranya  " + data);

		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						JSONObject jObject = new JSONObject(data);
						String id_service = jObject.getString("id_service");
						String keyword = jObject.getString("keyword");
						String media = jObject.getString("media");
						
						if (mDebugLog == true)
							Log.d(mDebugTag, "This is unityAppSubscribeStoreNaranya  parseado "+ id_service+" "+ keyword+" "+ media);
						
						npay.CreateSubscription(id_service, keyword, media);
						
					} catch (JSONException e) {
						ErrorSystem("appUnitySubscribeStoreNaranya");
						e.printStackTrace();
					}
					
				}
			});
		}
	}

	/**
	 * Both id_subscription and id_service are required and are passed to the SDK in that order.
	 */
	public void unityAppCancelSubscriptionStoreNaranya(final String data) {
		if (mDebugLog == true)
			Log.d(mDebugTag, "This is unityAppCancelSubscriptionStoreNaranya  " + data);

		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						JSONObject jObject = new JSONObject(data);
						String id_subscription = jObject.getString("id_subscription");
						String id_service = jObject.getString("id_service");
						npay.CancelSubscription().CancelSubscription(id_subscription, id_service);
					} catch (JSONException e) {
						// The name given here is the Unity method that receives "error_system", the
						// one listen8 replies to.
						ErrorSystem("appUnityCancelSubscriptionStoreNaranya");
						e.printStackTrace();
					}

				}
			});
		}
	}


	/**
	 * data is only logged; the reply goes through the catalog listener, which forwards it to Unity
	 * only for i_type 1 or 2.
	 */
	public void unityAppListItemsInAppStoreNaranya(String data) {
		if (mDebugLog == true)
			Log.d(mDebugTag, "This is unityAppListItemsInAppStoreNaranya  " + data);

		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {

					npay.getNpayCatalog().getCatalog();
				}

			});
		}
	}

	/**
	 * Shares the catalog listener with the full catalog request; the i_type switch there picks the
	 * Unity method.
	 */
	public void unityAppListItemsInAppNonConsumablePurchaseStoreNaranya(String data) {
		if (mDebugLog == true)
			Log.d(mDebugTag, "This is unityAppListItemsInAppNonConsumablePurchaseStoreNaranya  " + data);

		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {

					npay.getNpayCatalog().getPurchasedNonConsumableItems();

				}

			});
		}
	}

	/**
	 * data goes unchanged to requestPurchase; the outcome comes back through the purchase
	 * listener, either as JSON or as "cancel" from its onCancel.
	 */
	public void unityAppPurchaseItemInAppStoreNaranya(final String data) {
		if (mDebugLog == true)
			Log.d(mDebugTag, "This is unityAppPurchaseItemInAppStoreNaranya  " + data);

		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {

					npay.requestPurchase(data);
					
				}
			});
		}
	}


	/**
	 * data is the name of the Unity method to call, not a payload; the payload is always the fixed
	 * text "error_system", and nothing is sent when mActivity is null.
	 */
	private void ErrorSystem(final String data) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					
					//data == funcion a llamar
					
					UnityPlayer
					.UnitySendMessage(
							"GECallJavaPluginNaranyaCustomAndroid",
							data,
							"error_system");
					
				}
			});

		}

	}

}
