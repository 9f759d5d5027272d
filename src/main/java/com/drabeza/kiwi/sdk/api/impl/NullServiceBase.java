/*
 * Shared base for every null service: the constructor logs once that a fallback was built, and
 * reportFailure lets subclasses log each unusable call together with the stored name.
 */
package com.drabeza.kiwi.sdk.api.impl;

import com.drabeza.kiwi.sdk.util.log.KLog;

public class NullServiceBase {
    private static final String KIWI_SDK_TAG = "KIWI_SDK";

    private final String implName;

    public NullServiceBase(final String implName) {
        KLog.e(this, KIWI_SDK_TAG,
                "Null implementation of {0} was created -> you could have an error " +
                        "in your configuration! Please, see logs with tag: {1}",
                implName,
                KIWI_SDK_TAG
        );

        // implName is kept only so that reportFailure can put it in the message after the method
        // name.
        this.implName = implName;
    }

    protected void reportFailure(final String methodName) {
        KLog.e(this, KIWI_SDK_TAG, "Kiwi {0} failed -> {1} was not initialized.", methodName, implName);
    }
}
