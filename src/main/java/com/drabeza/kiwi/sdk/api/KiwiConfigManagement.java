package com.drabeza.kiwi.sdk.api;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * This interface gives read access to the KiwiSDK configuration.
 */
@Keep
public interface KiwiConfigManagement {

    /**
     * @return the application key
     */
    String getApplicationKey();

    /**
     * @return the GCM sender id, without the "id:" prefix
     */
    String getGcmSenderId();

    /**
     * @return true when the sandbox is enabled
     */
    boolean isSandboxEnabled();

    /**
     * @deprecated use {@link #getManifestMetadata(String)}
     */
    @Deprecated
    String getMainfestMetadata(String key);

    /**
     * @param key the meta-data name, without the "com.drabeza.kiwi.sdk." prefix
     * @return the meta-data value or null
     */
    String getManifestMetadata(String key);

}
