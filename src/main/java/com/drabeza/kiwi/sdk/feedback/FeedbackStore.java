package com.drabeza.kiwi.sdk.feedback;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.model.Feedback;
import com.drabeza.kiwi.sdk.billing.BillingManager;
import com.drabeza.kiwi.sdk.context.device.DeviceInformation;
import com.drabeza.kiwi.sdk.feedback.model.FeedbackInfo;
import com.drabeza.kiwi.sdk.feedback.repository.FeedbackRepository;
import com.drabeza.kiwi.sdk.sync.buffer.SyncBuffer;
import com.drabeza.kiwi.sdk.sync.buffer.model.SyncBufferAction;
import com.drabeza.kiwi.sdk.util.log.KLog;

/**
 * Keeps each tracked feedback, with the device and app details of that moment, and queues the
 * feedback sync.
 */
public class FeedbackStore {

    private static FeedbackStore instance;

    private final Context context;
    private final FeedbackRepository repository;
    private final DeviceInformation deviceInfo;
    private final BillingManager billingManager;

    private FeedbackStore(Context context) {
        this.context = context;
        this.repository = new FeedbackRepository(context);
        this.deviceInfo = DeviceInformation.getInstance(context);
        this.billingManager = BillingManager.getInstance(context);
    }

    /**
     * Synchronized so that only one store is ever built. The application context is kept, so no
     * activity is held by the singleton.
     */
    public static synchronized FeedbackStore getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Copies the device, app and subscription details as they are at this moment. Email, extra
     * info, need-response and external product ids are never set here, so they stay null.
     */
    public void store(Feedback feedback) {
        FeedbackInfo info = new FeedbackInfo();
        info.setLike(feedback.getLike());
        info.setRecommend(feedback.getRecommend());
        info.setComment(feedback.getComment());
        info.setScenarioId(deviceInfo.getAppScenarioId());
        info.setSystemVersion(deviceInfo.getOsVersion());
        info.setAppVersion(deviceInfo.getAppVersion());
        info.setSdkVersion(deviceInfo.getSdkVersion());
        info.setDeviceModel(deviceInfo.getModel());
        info.setDeviceManufacturer(deviceInfo.getManufacturer());
        info.setDeviceCountry(deviceInfo.getCountryCode());
        info.setDeviceLanguage(deviceInfo.getLanguageCode());
        info.setDeviceMsisdn(deviceInfo.getPhoneNumber());
        info.setDeviceCarrier(deviceInfo.getCarrierName());
        info.setIsSubscribed(billingManager.hasActiveSubscription());
        // Wall-clock milliseconds of the moment the feedback is stored, not when it is sent.
        info.setFeedbackTime(System.currentTimeMillis());

        // Saved before the sync is scheduled, so the sync run finds the feedback in the
        // repository.
        repository.savePendingFeedback(info);
        SyncBuffer.getInstance(context).schedule(SyncBufferAction.SEND_FEEDBACK, true);
        KLog.d(this, "KIWI_SDK", "Feedback stored and sync scheduled. {0}", info);
    }
}
