/*
 * Bridges a Unity game to a carrier-billing subscription SDK. Unity calls the public unityApp
 * methods with a string argument, and results come back as UnitySendMessage calls to the
 * GameObject "GECallJavaPluginClaroKidsAndroid". The start call must run first: it builds the SDK
 * client and the purchase service on the activity's UI thread, and the other two entry points use
 * them without checks. The check call fetches subscriptions and returns their text, or "error", to
 * appUnityCheckSubscriptionStoreClaroKids. The subscribe call reads an item and a phone number
 * from JSON and starts an authenticated subscription. Its outcomes pass through this object's own
 * listener methods, which reply to appUnitySubscribeStoreClaroKids with a short status string.
 */
package com.zalveza.pluging_claro_kids;

import android.app.Activity;
import android.util.Log;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.KiwiSDKBuilder;
import com.drabeza.kiwi.sdk.api.model.FetchSubscriptionsListener;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.KiwiPurchaseSbs;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.impl.KiwiPurchaseSbsImpl;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.AuthenticatedCarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.BaseSubscribeRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.ResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeResponse;
import com.unity3d.player.UnityPlayer;

import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the billing callback listener. Its four overrides turn subscription outcomes into
 * Unity messages, each posted on the UI thread and only when an activity is held.
 */
public class ActivityUnityConector implements AuthenticatedCarrierBillingOperationCallbackListener {

    /**
     * Tag and switch for the Log.d traces in this class; the Log.i calls inside the subscribe
     * listener ignore the switch.
     */
    protected String mDebugTag = "ActivityUnityConector";
    protected boolean mDebugLog = true;

    /**
     * Activity used as the SDK context and to post every Unity message onto the UI thread; when it
     * is null, no SDK is built and no message is ever sent.
     */
    private Activity mActivity;

    /**
     * Both are null until the runnable posted by unityAppStartStoreClaroKids has run, so check and
     * subscribe calls must come after it.
     */
    private KiwiSDK kiwiSDK;
    private KiwiPurchaseSbs kiwiPurchaseSbs;

    private int m_pincodeTimeoutInSeconds = 10;


    private SubscribeRequest m_request;

    /**
     * Only stores the activity; nothing is built until unityAppStartStoreClaroKids is called.
     */
    public ActivityUnityConector(Activity currentActivity) {

        if (mDebugLog) Log.d(mDebugTag, "This is ActivityUnityConector  " );
        mActivity = currentActivity;
    }

    /**
     * The data argument is only logged. The build is posted with runOnUiThread, so a caller on
     * another thread may return before the fields are set. A second call builds a new SDK and
     * fetches the purchase instance again.
     */
    public void unityAppStartStoreClaroKids(String data)
    {
        if (mDebugLog) Log.d(mDebugTag, "This is unityAppStartStoreClaroKids  " + data );
        if(mActivity != null){
            mActivity.runOnUiThread(new Runnable() {
                public void run() {

                    // The SDK must exist before the purchase service, because getInstance below
                    // takes it as an argument.
                    kiwiSDK = KiwiSDKBuilder.create()
                            .withContext(mActivity).build();

                    // This is the service that unityAppSubscribeStoreClaroKids submits its
                    // requests to.
                    kiwiPurchaseSbs = KiwiPurchaseSbsImpl.getInstance(mActivity, kiwiSDK);

                }
            });
        }
    }

    /**
     * The data argument is ignored. This method dereferences kiwiSDK directly, so the start call
     * must have completed. Both listener outcomes move to the UI thread before messaging Unity.
     */
    public void unityAppCheckSubscriptionStoreClaroKids(String data)
    {
        if (mDebugLog) Log.d(mDebugTag, "This is unityAppCheckAccessStoreClaroKids  " );
        kiwiSDK.subscription().fetchSubscriptions(new FetchSubscriptionsListener() {
            @Override
            public void onSuccess(final Set<Subscription> subscriptions) {
                if(mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Sends the set's toString() text unparsed, so Unity has to tell it
                            // apart from the literal "error" sent on failure.
                            UnityPlayer.UnitySendMessage("GECallJavaPluginClaroKidsAndroid", "appUnityCheckSubscriptionStoreClaroKids", subscriptions.toString());
                        }
                    });
                }
            }

            @Override
            public void onError() {
                if(mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            UnityPlayer.UnitySendMessage("GECallJavaPluginClaroKidsAndroid", "appUnityCheckSubscriptionStoreClaroKids", "error");
                        }
                    });
                }
            }
        });
    }

    /**
     * Expects data as JSON with string fields "item" (used as the SKU) and "phone", for example
     * {"item":"sku1","phone":"12345"}, where the phone becomes the long 12345 through
     * Long.parseLong. The phone therefore has to be decimal digits that fit in a long.
     */
    public void unityAppSubscribeStoreClaroKids(String data)
    {
        if (mDebugLog) Log.d(mDebugTag, "This is unityAppSubscribeStoreClaroKids  " + data );
        if(mActivity != null){

            mActivity.runOnUiThread(new Runnable() {
                public void run() {

                    try {

                        // getString throws JSONException when a key is missing or the text is not
                        // JSON. That exception is caught at the outer catch, which only prints it,
                        // so Unity gets no reply.
                        JSONObject jObject = new JSONObject(data);
                        String item = jObject.getString("item");
                        String phone = jObject.getString("phone");

                        if (mDebugLog) Log.d(mDebugTag, "This is unityAppSubscribeStoreClaroKids  parseado " + item + " " + phone);
                        try {


                            // Fills the request from the locally stored install id and user id.
                            // Each get() blocks until that lookup finishes and can throw the
                            // InterruptedException or ExecutionException caught below. The carrier
                            // id is fixed and the MSISDN is the parsed phone.
                            SubscribeRequest m_request = new SubscribeRequest(BaseSubscribeRequest.SubscribeMethod.SUBSCRIBE)

                                    .withAppInstallId(kiwiSDK.user().retrieveLocalInformation().get().getAppInstallId())
                                    .withUserId(kiwiSDK.user().retrieveLocalInformation().get().getUserId())
                                    .withSku(item)
                                    .withCarrierId(9L)
                                    .withMsisdn(Long.parseLong(phone));



                            // The anonymous listener below logs each result and hands it on to
                            // this object's onSuccess/onError/onTimeout/onNetworkUnavailable, which
                            // message Unity.
                            kiwiPurchaseSbs.subscribeWithAuthentication(m_request, 20, new AuthenticatedCarrierBillingOperationCallbackListener<SubscribeResponse>() {
                                @Override
                                public void onTimeout() {
                                    Log.i("plugin_claro_kids","Tiempo agotado para recepci\u00f3n de pin!!");
                                    // The qualified this is needed because the anonymous listener
                                    // has its own onTimeout; a bare call would recurse into
                                    // itself.
                                    ActivityUnityConector.this.onTimeout();
                                }

                                @Override
                                public void onSuccess(SubscribeResponse subscribeResponse) {
                                    Log.i("plugin_claro_kids","Suscripci\u00f3n: "+subscribeResponse.getSubscription());
                                    // Only logs the two success kinds; the reply sent to Unity is
                                    // chosen in the outer onSuccess. Any other status is not
                                    // logged here.
                                    switch (subscribeResponse.getStatus()) {
                                        case SUBSCRIPTION_RESTORED:
                                            Log.i("plugin_claro_kids","Suscripcion restaurada!!");
                                            break;
                                        case SUBSCRIPTION_CREATED:
                                            Log.i("plugin_claro_kids","Suscripcion creada!!");
                                            break;
                                    }
                                    ActivityUnityConector.this.onSuccess(subscribeResponse);
                                }

                                @Override
                                public void onNetworkUnavailable() {
                                    Log.i("plugin_claro_kids","Red no disponible");
                                    ActivityUnityConector.this.onNetworkUnavailable();
                                }

                                @Override
                                public void onError(SubscribeResponse subscribeResponse) {
                                    Log.i("plugin_claro_kids","Error al suscribir");
                                    ActivityUnityConector.this.onError(subscribeResponse);
                                }
                            });


                        } catch (InterruptedException e) {
                            // A failed user-info lookup is only printed; no subscription is
                            // started and Unity receives no message.
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }catch(JSONException e1) {
                        e1.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Casts the response to SubscribeResponse; a null response sends nothing. Each listed status
     * is forwarded under its exact name: for example INVALID_PINCODE becomes the message
     * "INVALID_PINCODE". Any status not listed sends nothing, so Unity may wait with no reply.
     */
    @Override
    public void onError(Object response) {

        SubscribeResponse subscribeResponse = (SubscribeResponse) response;
        if (subscribeResponse != null) {

            switch (subscribeResponse.getStatus()) {
                case NO_SUBSCRIPTION_FOUND:
                    if(mActivity != null){
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                UnityPlayer.UnitySendMessage("GECallJavaPluginClaroKidsAndroid", "appUnitySubscribeStoreClaroKids", "NO_SUBSCRIPTION_FOUND");
                            }
                        });
                    }
                    break;

                case NO_SUFFICIENT_CREDIT:
                    if(mActivity != null){
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                UnityPlayer.UnitySendMessage("GECallJavaPluginClaroKidsAndroid", "appUnitySubscribeStoreClaroKids", "NO_SUFFICIENT_CREDIT");
                            }
                        });
                    }
                    break;

                case NO_PINCODE_FOUND:
                    if(mActivity != null){
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                UnityPlayer.UnitySendMessage("GECallJavaPluginClaroKidsAndroid", "appUnitySubscribeStoreClaroKids", "NO_PINCODE_FOUND");
                            }
                        });
                    }
                    break;
                case INVALID_PINCODE:
                    if(mActivity != null){
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                UnityPlayer.UnitySendMessage("GECallJavaPluginClaroKidsAndroid", "appUnitySubscribeStoreClaroKids", "INVALID_PINCODE");
                            }
                        });
                    }
                    break;
                case MAX_RETRY_LIMIT_EXCEEDED:
                    if(mActivity != null){
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                UnityPlayer.UnitySendMessage("GECallJavaPluginClaroKidsAndroid", "appUnitySubscribeStoreClaroKids", "MAX_RETRY_LIMIT_EXCEEDED");
                            }
                        });
                    }
                    break;


                case NO_APPLICATION_CONFIG_FOUND:
                    if(mActivity != null){
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                UnityPlayer.UnitySendMessage("GECallJavaPluginClaroKidsAndroid", "appUnitySubscribeStoreClaroKids", "NO_APPLICATION_CONFIG_FOUND");
                            }
                        });
                    }
                    break;

                case INVALID_PARAMETER:
                    if(mActivity != null){
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                UnityPlayer.UnitySendMessage("GECallJavaPluginClaroKidsAndroid", "appUnitySubscribeStoreClaroKids", "INVALID_PARAMETER");
                            }
                        });
                    }
                    break;

                case SERVER_ERROR:
                    if(mActivity != null){
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                UnityPlayer.UnitySendMessage("GECallJavaPluginClaroKidsAndroid", "appUnitySubscribeStoreClaroKids", "SERVER_ERROR");
                            }
                        });
                    }
                    break;

                case CLIENT_ERROR:
                    if(mActivity != null){
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                UnityPlayer.UnitySendMessage("GECallJavaPluginClaroKidsAndroid", "appUnitySubscribeStoreClaroKids", "CLIENT_ERROR");
                            }
                        });
                    }
                    break;

                case BILLING_PLATFORM_ERROR:
                    if(mActivity != null){
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                UnityPlayer.UnitySendMessage("GECallJavaPluginClaroKidsAndroid", "appUnitySubscribeStoreClaroKids", "BILLING_PLATFORM_ERROR");
                            }
                        });
                    }
                    break;

                case UNKNOWN_ERROR:
                    if(mActivity != null){
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                UnityPlayer.UnitySendMessage("GECallJavaPluginClaroKidsAndroid", "appUnitySubscribeStoreClaroKids", "UNKNOWN_ERROR");
                            }
                        });
                    }
                    break;



            }
        }
    }

    /**
     * SUBSCRIPTION_CREATED maps to "ok" and SUBSCRIPTION_RESTORED maps to "exist". A null response
     * or any other status sends no message.
     */
    @Override
    public void onSuccess(Object response) {
        SubscribeResponse subscribeResponse = (SubscribeResponse) response;
        if (subscribeResponse != null) {

            switch (subscribeResponse.getStatus()) {
                case SUBSCRIPTION_CREATED:
                    if(mActivity != null){
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                UnityPlayer.UnitySendMessage("GECallJavaPluginClaroKidsAndroid", "appUnitySubscribeStoreClaroKids", "ok");
                            }
                        });
                    }
                    break;
                case SUBSCRIPTION_RESTORED:
                    if(mActivity != null){
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                UnityPlayer.UnitySendMessage("GECallJavaPluginClaroKidsAndroid", "appUnitySubscribeStoreClaroKids", "exist");
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Reports lost connectivity to the same Unity method as the subscribe results, using the fixed
     * string "error_internet".
     */
    @Override
    public void onNetworkUnavailable() {
        if(mActivity != null){
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    UnityPlayer.UnitySendMessage("GECallJavaPluginClaroKidsAndroid", "appUnitySubscribeStoreClaroKids", "error_internet");
                }
            });
        }
    }

    /**
     * Sends "timeout" to the subscribe result method, so Unity's handler must accept it alongside
     * "ok", "exist", "error_internet" and the status names from onError.
     */
    @Override
    public void onTimeout() {
        if(mActivity != null){
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    UnityPlayer.UnitySendMessage("GECallJavaPluginClaroKidsAndroid", "appUnitySubscribeStoreClaroKids", "timeout");
                }
            });
        }
    }
}
