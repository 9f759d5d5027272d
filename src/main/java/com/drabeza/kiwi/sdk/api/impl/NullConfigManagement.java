/*
 * Configuration fallback that logs each lookup and answers with null strings and a false sandbox
 * flag.
 */
package com.drabeza.kiwi.sdk.api.impl;

import com.drabeza.kiwi.sdk.api.KiwiConfigManagement;

public class NullConfigManagement extends NullServiceBase implements KiwiConfigManagement {
    public NullConfigManagement() {
        super("KiwiConfigManagement");
    }

    @Override
    public String getApplicationKey() {
        reportFailure("getApplicationKey");
        return null;
    }

    @Override
    public String getGcmSenderId() {
        reportFailure("getGcmSenderId");
        return null;
    }

    @Override
    public boolean isSandboxEnabled() {
        reportFailure("isSandboxEnabled");
        return false;
    }

    @Override
    @Deprecated
    public String getMainfestMetadata(final String key) {
        // Delegates to the correctly spelled method, so the logged method name is
        // getManifestMetadata, not the deprecated one.
        return getManifestMetadata(key);
    }

    @Override
    public String getManifestMetadata(final String key) {
        reportFailure("getManifestMetadata");
        return null;
    }
}
