package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.Date;

/**
 * Receives the server's date and time.
 */
@Keep
public interface RetrieveDateTimeListener {

    /**
     * java.util.Date is mutable, so copy it before keeping it.
     */
    void onSuccess(Date dateTime);

    void onError();

}
