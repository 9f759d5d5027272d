/*
 * Base of a chain of user-id sources. Each provider either answers the callback or calls failOver,
 * which passes the same callback to the next provider linked by setNextProvider. A provider with
 * no link reports failure instead.
 */
package com.drabeza.kiwi.sdk.user.repository.userid;

import android.support.annotation.NonNull;

import com.drabeza.kiwi.sdk.util.log.KLog;

public abstract class UserIdProvider {

    public interface Callback {
        void onSuccess(String userId);
        void onFailure();
    }

    private UserIdProvider nextProvider;

    public abstract void requestUserId(@NonNull final Callback callback);

    protected void failOver(@NonNull final Callback callback) {
        if(nextProvider == null) {
            KLog.d(this, "KIWI_SDK", "UserIdProvider failed");
            callback.onFailure();
        } else {
            KLog.d(this, "KIWI_SDK", "UserIdProvider failed, trying next...");
            nextProvider.requestUserId(callback);
        }
    }

    public void setNextProvider(final UserIdProvider provider) {
        this.nextProvider = provider;
    }
}
