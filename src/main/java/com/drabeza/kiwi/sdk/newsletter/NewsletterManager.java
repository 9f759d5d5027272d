package com.drabeza.kiwi.sdk.newsletter;

import android.content.Context;

import com.drabeza.kiwi.sdk.billing.BillingManager;
import com.drabeza.kiwi.sdk.context.device.DeviceInformation;
import com.drabeza.kiwi.sdk.context.user.UserContext;
import com.drabeza.kiwi.sdk.newsletter.repository.NewsletterRepository;
import com.drabeza.kiwi.sdk.sync.buffer.SyncBuffer;
import com.drabeza.kiwi.sdk.sync.buffer.model.SyncBufferAction;
import com.drabeza.kiwi.sdk.util.async.AsyncExecutor;
import com.drabeza.kiwi.sdk.util.log.KLog;

/**
 * Application-wide entry point for newsletter subscription; get it through getInstance so one
 * repository and one set of managers are shared.
 */
public class NewsletterManager {
    private final NewsletterRepository repository;
    private final DeviceInformation deviceContext;
    private final BillingManager billingManager;
    private final UserContext userSession;
    private final Context context;

    private static NewsletterManager instance;

    public NewsletterManager(Context context) {
        this.context = context;
        this.repository = new NewsletterRepository(context);
        this.deviceContext = DeviceInformation.getInstance(context);
        this.billingManager = BillingManager.getInstance(context);
        this.userSession = UserContext.getInstance(context);
    }

    public static NewsletterManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so a short-lived Activity
            // is not held by the static instance.
            instance = new NewsletterManager(context.getApplicationContext());
        }
        return instance;
    }

    public void subscribe(final String email) {
       AsyncExecutor.execute(new Runnable() {
           @Override
           public void run() {
               KLog.d(this, "KIWI_SDK", "Storing email {0}...", email);

               // The email is stored before the sync action is queued, so the later subscribe sync
               // finds it in the repository.
               repository.storeEmail(email);

               SyncBuffer
                       .getInstance(context)
                       .schedule(SyncBufferAction.NEWSLETTER_SUBSCRIBE, true);

               KLog.d(this, "KIWI_SDK", "Newsletter subscribe action registered on SyncBuffer. email={0}", email);
           }
       });
    }
}
