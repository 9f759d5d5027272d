/*
 * Handles Google Cloud Messaging intents delivered to an IntentService. onHandleIntent dispatches
 * data messages, send errors and deletion notices by message type, and completes the wakeful
 * intent in a finally block. For a data message, onMessage records a PUSH_RECEIVED event and drops
 * publications the repository reports as already seen. It can merge a payload fetched through
 * recoverPushPayload into the intent, then picks a PushAction from the push type. That action
 * either posts a notification whose tap broadcasts the push extras, leaves it as an SDK-side
 * silent push, or hands it to PushUtils for the app; the protected methods are hooks that
 * subclasses override.
 */
package com.drabeza.kiwi.sdk.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.drabeza.kiwi.sdk.api.model.Event;
import com.drabeza.kiwi.sdk.api.model.EventType;
import com.drabeza.kiwi.sdk.event.EventManager;
import com.drabeza.kiwi.sdk.push.model.PushMessageKey;
import com.drabeza.kiwi.sdk.push.repository.PublicationRepository;
import com.drabeza.kiwi.sdk.push.util.PushUtils;
import com.drabeza.kiwi.sdk.util.log.KLog;
import com.drabeza.kiwi.sdk.util.proguard.KeepPublicProtectedClassMemberNames;

import java.util.HashMap;
import java.util.Map;

@KeepPublicProtectedClassMemberNames
public class GCMIntentService extends IntentService {
	public static final String KIWI_PUSH_NOTIFICATION = "KIWI_PUSH_NOTIFICATION";

	public GCMIntentService() {
		super(GCMIntentService.class.getSimpleName());
	}

	public static final String TAG = "KIWI_SDK";

	/**
	 * Intents with no extras or an unrecognised message type are ignored, and any exception from
	 * handling is logged rather than rethrown.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
            KLog.e(this, TAG,
                    "Intent is null on GCMIntentService. Nothing will be done.");
		} else {
            Bundle extras = intent.getExtras();
            try {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
                String messageType = gcm.getMessageType(intent);

                if ((extras != null) && (!extras.isEmpty())) {
                    if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                            .equals(messageType)) {
                        onMessage(this, intent);

                    } else if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                            .equals(messageType)) {
                        onError(this, intent);

                    } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                            .equals(messageType)) {
                        onDeletedMessages(this, intent);
                    }
                }
            } catch (Exception e) {
                KLog.e(this, TAG,
                        "FAILED to handle intent on GCMIntentService. message={0}",
                        e.getMessage(), e);
            } finally {
            	// Runs whether handling succeeded or threw, so the wakeful intent is completed
            	// even after an exception.
            	GCMBroadcastReceiver.completeWakefulIntent(intent);
            }
		}
	}

    protected void onMessage(Context context, Intent intent) {
        KLog.d(this, TAG,
                "Received message. Extras: {0}", intent.getExtras());
        PushAction action = PushAction.CREATE_NOTIFICATION; //by default, the action will be to CREATE_NOTIFICATION

        String publicationId = intent.getStringExtra(PushMessageKey.PUBLICATION_ID.getKey());
        
        // The event is recorded before the duplicate check, so a repeated publication is still
        // tracked even though it is not processed again.
        Event event = new Event().withEventType(EventType.PUSH_RECEIVED);
        if (publicationId != null && !publicationId.trim().isEmpty()) {
        	event.addToPayload(PushMessageKey.PUBLICATION_ID.getKey(), publicationId);
        }
		EventManager.getInstance(context).record(event);

        // A missing publication id skips this check entirely, so such pushes are never treated as
        // duplicates.
        if (publicationId != null && !isNewPublication(publicationId, context)) { //we will check if the push was already received
            KLog.e(this, TAG,
                    "Had Already received this push publication. It will not be processed. PublicationId: {0}", publicationId);
            return;
        }

        if (intent.getStringExtra(PushMessageKey.PUSH_CONTENT_ID.getKey()) != null) { //test if there is an ID, that is the key to retrieve the content of pushMessage
            String pushMessageId = intent.getStringExtra(PushMessageKey.PUSH_CONTENT_ID.getKey());
            KLog.d(this, TAG,
                    "Will retrieve content of pushMessage from external push server. Id of the message: {0}", pushMessageId);
            // With the default recoverPushPayload the map is empty, so no push type is found,
            // nothing is merged and the action stays CREATE_NOTIFICATION.
            Map<String, String> externalPayload = recoverPushPayload(pushMessageId);
            KLog.d(this, TAG, "Push content retrieved from external: {0}", externalPayload);

            if (externalPayload.get(PushMessageKey.PUSH_TYPE.getKey()) != null) {
                action = PushAction.fromString(externalPayload.get(PushMessageKey.PUSH_TYPE.getKey()));
                // Copies every fetched entry into the intent's extras, overwriting same-named
                // keys, so the notification and the app see the external content.
                putPayloadExtras(intent, externalPayload);
            }

        } else {
            // For example a type of "2" gives APP_SILENT, while a missing type, "abc" or "7" all
            // give null here.
            action = PushAction.fromString(intent.getStringExtra(PushMessageKey.PUSH_TYPE.getKey())); //Lets see what is the action of this push
        }

        // Covers an unparsable or unknown type, which falls back to showing a notification; the
        // code -1 matches INVALID, which the switch's default leaves unhandled.
        if (action == null) { //at this point, we have only one option if action is null
            action = PushAction.CREATE_NOTIFICATION; //SDK will create the notification
        }

        KLog.d(this, TAG, "Action to perform: {0}", action);

        switch (action) {
            case CREATE_NOTIFICATION:
                showNotification(context, intent);
                break;
            case SDK_SILENT:
        		//nothing to be done, just track the event in the beginning of the method
                KLog.d(this, TAG, "Kiwi silent notification.");
                break;
            case APP_SILENT:
                //the silent push is handed over to the app through PushUtils.handleAppSilent()
                KLog.d(PushUtils.class, TAG,
                        "App silent notification received - it will be handled by app.");
                PushUtils.handleAppSilent(context, intent);
                break;
            default:
                //if different types of actions are added, then it is necessary to write implementation to handle them properly
                KLog.w(this, TAG, "Action {0} will not be handled.", action);
                break;
        }
	}

    //can be overridden to retrieve content from an external push server
    protected Map<String, String> recoverPushPayload(String pushMessageId) {
        // An override must not return null, because onMessage reads from the map directly; a map
        // holding a push type switches the action and is merged into the intent.
        return new HashMap<String, String>();
    }

    protected void onDeletedMessages(Context context, Intent intent) {
        KLog.i(this, TAG,
                "Received deleted messages notification.");
	}

	public void onError(Context context, Intent intent) {
        KLog.i(this, TAG,
                "Received error: {0}", intent);
	}

    /**
     * Catches failures from building or posting, so a bad notification is logged without affecting
     * the rest of message handling.
     */
    private void showNotification(Context context, Intent intent) {
        try {
            Notification notification = buildNotification(context, intent);
            dispatchNotification(notification, context, intent);
        } catch (Exception e) {
            KLog.e(this, TAG,
                    "Exception occurred on GCM Intent Service. message: {0}",
                    e.getMessage(), e);
        }
    }

    protected Notification buildNotification(Context context, Intent intent) {
        String title = intent
                .getStringExtra(PushMessageKey.NOTIFICATION_ALERT.getKey());
        String message = intent
                .getStringExtra(PushMessageKey.NOTIFICATION_MESSAGE.getKey());
        final String tickerTitle = intent.getStringExtra(PushMessageKey.NOTIFICATION_TICKER.getKey());

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        builder.setUsesChronometer(false);
        // DEFAULT_ALL turns on the default sound, vibration and lights for this notification.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setTicker(tickerTitle);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setSmallIcon(getSmallIcon(context, intent));
        builder.setLargeIcon(getLargeIcon(context, intent));
        // BigTextStyle lets the expanded notification show the full message instead of one
        // truncated line.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        Intent mIntent = getNotificationIntent(context, intent);
        // Request code 0 and the same action for every push make each call match the same
        // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras, so tapping an older
        // notification delivers the newest push's extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        //this is protected so that it can be implemented to allow for specific customizations
        customizeNotification(builder, context, intent);

        KLog.d(this, TAG, "About to create notification with following parameters: ticker={0}, title={1}, message={2}, intentAction={3}, extras: {4}",
                tickerTitle, title, message, mIntent.getAction(), mIntent.getExtras());

        return builder.build();
    }

    protected void customizeNotification(NotificationCompat.Builder builder, Context context, Intent intent) {
        //this is protected so that it can be implemented to allow for specific customizations
    }

    protected void dispatchNotification(Notification notification, Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is used for every push, so each new notification replaces the one currently shown
        // rather than adding another.
        notificationManager.notify(0, notification);
    }

    protected Intent getNotificationIntent(Context context, Intent intent) {
        // For a package named com.example.app the action is
        // com.example.app.KIWI_PUSH_NOTIFICATION, giving each host app its own action name.
        String action = context.getPackageName() + "." + KIWI_PUSH_NOTIFICATION;

        Intent mIntent = new Intent(action);
        // Copies all push extras, including any merged external payload, so whoever receives the
        // tap broadcast gets the full message.
        mIntent.putExtras(intent.getExtras());
        return mIntent;
    }

    protected int getSmallIcon(Context context, Intent intent) {
        // Falls back to the system alert icon when the app has no icon set, since a notification
        // needs a small icon.
        int icon = android.R.drawable.ic_dialog_alert;
        ApplicationInfo appInfo = context.getApplicationInfo();

        if (appInfo != null) {
            icon = (appInfo.icon != 0 ? appInfo.icon : icon);
        }

        return icon;
    }

    protected Bitmap getLargeIcon(Context context, Intent intent) {
        // Null means the notification has no large icon unless a subclass supplies one.
        return null;
    }

    private void putPayloadExtras(Intent pushIntent, Map<String, String> externalPayload) {
        for (String extraKey : externalPayload.keySet()) {
            pushIntent.putExtra(extraKey, externalPayload.get(extraKey));
        }
    }

    /**
     * The repository's answer alone decides whether onMessage continues; false ends processing of
     * the push.
     */
    private boolean isNewPublication(String publicationId, Context context) {
        PublicationRepository publicationRepository = new PublicationRepository(context);
        return publicationRepository.isNew(publicationId);
    }

    /**
     * Maps the numeric push type sent in the message to the handling path onMessage takes.
     */
    public static enum PushAction {
        CREATE_NOTIFICATION(0),
        SDK_SILENT(1),
        APP_SILENT(2),
        INVALID(-1);

        PushAction(Integer code) {
            this.code = code;
        }

        Integer code;

        public Integer getCode() {
            return code;
        }

        /**
         * Non-numeric or null input is caught and logged, returning null; numeric input goes
         * through fromCode, so "-1" gives INVALID.
         */
        public static PushAction fromString(String string) {
            PushAction action = null;
            try {
                Integer code = Integer.parseInt(string);
                action = fromCode(code);
            } catch (Exception e) {
                KLog.e(GCMIntentService.class, TAG, "Error while trying to convert actionType: {0} to integer", string);
            }

            return action;
        }

        /**
         * Linear scan over the constants with Integer.equals, so a null or unknown code such as 5
         * returns null rather than throwing.
         */
        public static PushAction fromCode(Integer code) {
            for (PushAction action : PushAction.values()) {
                if (action.getCode().equals(code)) {
                    return action;
                }
            }

            return null;
        }
    }
}
