package com.drabeza.kiwi.sdk.promocode.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

/**
 * Answer of the promocode validation: whether the code is valid and, if so, its application data.
 */
@Keep
@KeepGettersSetters
public class PromocodeResponse {
    private Boolean valid;
    private String applicationData;

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public String getApplicationData() {
        return applicationData;
    }

    public void setApplicationData(String applicationData) {
        this.applicationData = applicationData;
    }
}
